package backend;

// Backend stand-in: one user account. Non-transient fields go on the wire as m_UserInfo (names of Mode.User).

public class UserRec {
    public String u_id;
    public String token = "";
    String u_sj;
    String u_zh;
    public String u_name = "";
    public String u_headimgurl = "";
    public String hhNo = "";
    String newGuide = "0";
    public String realAuth = "0";
    public String pay_flag = "0";
    String moneyAll = "0.00";
    String x_moneyLeft = "0.00";
    String moneyFrozen = "0.00";
    String signature = "";
    String is_lock = "0";
    String is_finger = "0";
    String is_face = "0";
    String phone_search = "1";
    String hhNo_search = "1";
    String realName = "";
    String IdCardNum = "";
    String lockcode = "";
    /** Md5.getMD516 of the password, as the app sends it. */
    transient String pwd;
    /** dev_number of the last device that logged in. */
    transient String devNumber;
}
