// Stand-in for the workflow engine's list filter: a type only.
package net.symevan.bpm.engine.query;

public class Filter {
}
