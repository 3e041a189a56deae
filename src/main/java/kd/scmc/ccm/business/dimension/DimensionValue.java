/*
 * Wraps the raw dimension value read from a bill or journal row, without converting it.
 */
package kd.scmc.ccm.business.dimension;

/**
 * 控制维度值。
 */
public class DimensionValue {
    private final Object value;

    public DimensionValue(Object value) {
        this.value = value;
    }

    public Object getValue() { return value; }
}
