/*
 * One month's property bill for a house. It holds the same charge breakdown as MyHouseFeeInfo,
 * plus the payment amount, the monthly rent, a late-payment sum and the meter readings for the
 * month in Mmonthday. Money fields use scaled integers stored as doubles, as their own comments
 * mark. The two inner classes are non-static and belong to a bill instance.
 */
package nordevio.chaoban.com.code.bean;

import java.util.ArrayList;
import java.util.List;

public class PropertFeeInfo {
    public long id;
    public long tbid;
    public long uid;
    public long hid;
    public long tid;
    public long time;
    public long createat;
    public double area; //房屋面积
    public double totalfee; //本月总账单
    public double adminfee; //管理费
    public double repartitionfee; // 公摊费
    public double waterfee; // 冷水费
    public double hotwaterfee; //热水费
    public double electricityfee; //电费
    public double healthfee; //卫生费
    public double garbagefee; // 垃圾费
    public double parkingfee;// 车位费
    public double networkfee; // 网络费
    public double latefee; //逾期费用*1000
    public double otherfee; //其他费用
    /**
     * Scaled by 100, so 2550 here stands for 25.50.
     */
    public double payment; //payment(支付回调)金 额*100
    public double rent; //租房月租
    public double latemoney; //滞纳金
    public Mmonthday mmonthday;
    public int status ; //状态
    /**
     * Initialised empty so a new instance can be iterated without a null check.
     */
    public List<CustomFee> feelistcustom = new ArrayList<>();

    /**
     * Same shape as MyHouseFeeInfo.CustomFee: one extra named charge, linked back to its bill by
     * fid.
     */
    public class CustomFee{
        public long id;
        public long fid;
        public String name;
        public double fee;
        public long createat;
    }

    /**
     * Meter readings for one billing month. Current and previous values sit side by side for cold
     * water, hot water and electricity. The start and end times bound the billing period.
     */
    public class Mmonthday{
        public long id;
        public int month; //账单月份
        public long hid; //租房id
        public long uid;
        public double wtnums; //本月冷水燃量
        public double wtprvnums; // 上月冷水燃量
        public double hotwtnums; // 本月热水燃量
        public double hotwtprvnums; // 上月热水燃量
        public double ekmnums; // 本月电功数
        public double ekmprvnums; // 上月电功数
        public double latefine; // 水电逾期滞纳金金额
        public long stime; //账单出账时间
        public long etime;
        public long createdate; //创建时间
        public int state; //是否现在账，1现在账，0过账
    }

}
