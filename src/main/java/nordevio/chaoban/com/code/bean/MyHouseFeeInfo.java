/*
 * Fee record for one rented house, holding the tenant name, tenancy start and end times, rent,
 * each recurring charge, the deposits and a list of extra named charges. The fee fragments read
 * money fields as hundredths of a yuan and divide by 100 before showing them. The area is stored
 * the same way. The fields are public and filled from outside, and the class has no logic of its
 * own.
 */
package nordevio.chaoban.com.code.bean;

import java.util.ArrayList;
import java.util.List;

public class MyHouseFeeInfo {
    public long id;
    public long uid;
    public long cid;
    public long hid;
    public long tid;
    public long fromtime;
    public long endtime;
    public long paydate;
    public long createat;
    public String name;
    public String unitname;
    public String etname; //公寓名称
    public double rent; //房租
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
    public double rentpledge; //租房押金
    public double watelepledge; // 水电押金
    public double fitmentpledge; // 装修押金
    public double otherfee; //其他费用
    /**
     * FixedFeeFragment divides this by 1000 and shows it as a percentage, so a stored 1500
     * displays as 1.50 %.
     */
    public double latefee; //逾期费用*1000
    public int status ; //状态
    public long fid;
    /**
     * Starts as an empty list, so a freshly built instance can be looped over without a null
     * check.
     */
    public List<CustomFee> feelistcustom = new ArrayList<>();

    /**
     * Non-static inner class, so creating an instance directly needs an enclosing MyHouseFeeInfo.
     */
    public class CustomFee{
        public long id;
        public long fid;
        public String name;
        public double fee;
        public long createat;
    }
}
