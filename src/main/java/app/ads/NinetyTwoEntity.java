/*
 * Device record with function id 2: hardware, network, locale and package details, appended after
 * the shared header in the order they are declared.
 */
package app.ads;

/**
 * Device information (90-2).
 */
public class NinetyTwoEntity extends StatsEntity {
    /**
     * The declaration order is the column order, so a field added anywhere but at the end moves
     * the later columns in every new line.
     */
    private String cpu;
    private String ram;
    private String rom;
    private String networkType;
    private String operator;
    private String timeZone;
    /**
     * dpi, hasGp and osType are ints and encode as 0 when unset; the String fields encode as an
     * empty slot.
     */
    private int dpi;
    private String deviceModel;
    private int hasGp;
    private String brand;
    private int osType;
    private String pkgName;
    private String abTest;

    public NinetyTwoEntity() {
        super(2);
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setHasGp(int hasGp) {
        this.hasGp = hasGp;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setAbTest(String abTest) {
        this.abTest = abTest;
    }
}
