/*
 * Holds the string identifiers used to name account or channel kinds, one public static field
 * each. The fields are not final, so any code can reassign them at runtime. A field's value does
 * not always match its name, and several fields share a value, so a stored value cannot always be
 * traced back to a single field.
 */
package org.brasafen.plugins;

public class AccountEnum {
    public static String v1sdk = "v1sdk";
    public  static String google = "google";
    public static String longyuan = "longyuan";
    public static String leshi = "leshi";
    public static String samsung = "samsung";
    public static String meizu = "meizu";
    public static String xingyun = "xingyun";
    public static String huawei = "huawei";
    public static String oppo = "oppo";
    public static String baidu = "baidu";
    public static String hanfeng = "hanfeng";
    public static String yljh = "yljh";//（遊戲極欣）
    public static String jodoplay = "jodoplay"; //et超能
    public static String duokemeng = "duokemeng";
    public static String sogou = "sogou";
    public static String haomeng = "haomeng";
    public static String qihoo_360 = "qihoo_360";
    public static String wandoujia = "wandoujia";
    public static String anzhi = "anzhi";//(安智應用)
    public static String appchina = "appchina";
    public static String eddakings = "eddakings";//(機皇)
    /**
     * The value here is "idd", not the field name.
     */
    public static String iddgame = "idd";
    public static String muzhiwan = "muzhiwan";//（木指灣）
    public static String m4399 = "m4399";
    public static String m07073 = "m07073";
    public static String m9377 = "m9377";
    public static String m40407 = "m40407";
    public static String shunwang = "shunwang";
    public static String shuowan = "shuowan";
    public static String ttyuyin = "ttyuyin";
    public static String lehihi = "lehihi";
    /**
     * The value is "ppy", which differs from the field name.
     */
    public static String papawan = "ppy";
    public static String guopan = "guopan";//（果盤)
    public static String ifeng = "ifeng"; //鳳凰網）
    public static String coolpad = "coolpad";
    public static String leyou = "leyou";
    public static String sushen = "sushen";
    public static String ile = "ile"; //（i樂园)
    public static String vivo = "vivo";
    public static String amigo = "amigo";
    public static String yunfeng="yunfeng";//(渭南云锋)
    /**
     * The value is "ibei", not "iapppay", so lookups by field name and by value differ.
     */
    public static String iapppay = "ibei"; // 爱贝
    public static String papa = "papa";//啪啪
    public static String mumayi = "mumayi";
    public static String miui = "miui"; //小米游戏中心
    /**
     * These four fields all hold "jingqi", so comparing a value against one of them also matches
     * the other three; telling the regions apart needs some other data.
     */
    public static String jingqi_tw_android = "jingqi"; //晶期 台湾
    public static String jingqi_hk_android = "jingqi"; //晶期 香港
    public static String jingqi_th_android = "jingqi"; //晶期 泰国
    public static String jingqi_ko_android = "jingqi"; //晶期 韩国
    public static String huosu = "huosu"; //火速（sns）
    public static String yyb = "yyb"; //应用宝
    public static String lenovo = "lenovo"; //联想
    public static String pengyouwan="pengyouwan"; //朋友玩
    public static String htc="htc"; //TwM
    /**
     * Like the others, a plain lowercase value equal to the field name, used as a string
     * identifier.
     */
    public static String facebook="facebook";
    public static String downjoy="downjoy"; //当乐
    public static String yile="yile"; //翼乐
    public static String uc="uc"; //uc单机
    public static String kuaiyong="kuaiyong"; //快用
}
