// Stand-in for the expression package's function type.
package net.symevan.common.expression.function;

public interface Function {
}
