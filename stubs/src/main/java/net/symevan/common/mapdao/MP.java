// Stand-in for the mapping layer's marker type of MapDAO functions.
package net.symevan.common.mapdao;

public interface MP {
}
