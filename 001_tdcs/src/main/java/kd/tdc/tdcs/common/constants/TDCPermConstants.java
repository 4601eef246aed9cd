/*
 * Gathers the string identifiers that permission checks use: nine application identifiers, ten
 * permission item identifiers and one lowercase application code, all implicitly public, static
 * and final as interface fields.
 */
package kd.tdc.tdcs.common.constants;

/**
 * 权限相关常量
 *
 */
public interface TDCPermConstants {
    // 应用标识
    String APP_ID_TDCS = "23I=0+6+0DLX";
    String APP_ID_CADM = "1W6FQ9DP=KX3";
    String APP_ID_CAQM = "23I=2OCSI59N";
    String APP_ID_TLMG = "250E313JJAPH";
    String APP_ID_OATR = "32J2T2KEXE6T";
    String APP_ID_TJGA = "326PLYR3VT8A";
    String APP_ID_TALP = "3=0WAUGB+EOW";
    String APP_ID_HSSC = "2ZK3NJ2OQYKX";
    String APP_ID_TALA = "3RUB3VI5B+EF";

    // 权限点标识
    String PERMITEM_VIEW = "47150e89000000ac";      //查看
    /**
     * These values are compile-time constants that Java inlines into the classes using them, so
     * those classes must be recompiled after any change here.
     */
    String PERMITEM_NEW = "47156aff000000ac";       //新增
    String PERMITEM_MODIFY = "4715a0df000000ac";    //修改
    String PERMITEM_AUDIT = "47162f66000000ac";     //审核
    String PERMITEM_UNAUDIT = "47165e8e000000ac";   //反审核
    String PERMITEM_DEL = "4715e1f1000000ac";       //删除
    String PERMITEM_DISABLE = "47160c2b000000ac";   //禁用
    String PERMITEM_EABLE = "4730fc5d000000ac";     //启用
    String PERMITEM_SUBMIT = "804f6478000000ac";    //提交
    String PERMITEM_UNSUBMIT = "80513207000000ac";  //撤销

    // 应用编码
    public static final String APP_NUM_TALP = "talp";
}
