package cn.galvilio.icdevicemanager.model.data;

/**
 * Stand-in for the scale SDK's balance-board reading: one point of the centre of pressure.
 */
public class ICCoordData implements Cloneable {
    public int x;
    public int y;
    // 测量时间
    public long time;

    @Override
    public ICCoordData clone() {
        try {
            return (ICCoordData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
