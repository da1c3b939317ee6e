/*
 * Builds a Swing address picker from a region combo box, a dependent area combo box and a
 * free-text road field, and joins their values into one address string. initNamesTable fills one
 * Integer-keyed table: regions use keys 1 to 25, and the areas of region i use keys i*50+1 through
 * i*50+50. The constructor lists the region names, and actionPerformed rebuilds the area list from
 * the matching key range whenever the region selection changes. A red HTML placeholder heads both
 * lists and a prompt sentence fills the road field; the getters turn those, and blanks, into null.
 * getAddress joins the three parts only when verifyAddress finds all of them set.
 */
package com.ralnobex.gui.component;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Acts as its own listener: cityBox sends selection changes to actionPerformed, and roadText sends
 * mouse events to the MouseListener methods, of which only mouseClicked does anything. All state
 * lives in the per-instance table and the three child components, so separate instances never
 * share selections or text.
 */
public class TAddress extends JComponent implements ActionListener, MouseListener {
    /**
     * Stride between region keys and their area keys: region i owns keys i*50+1 to i*50+50. The
     * loops in the constructor and in actionPerformed write the same 50 as a literal, so changing
     * the stride means changing those literals as well. The fullest block below, under code 19,
     * uses 33 of its 50 slots.
     */
    private static final int MAX_AREA_NUM = 50;
    /**
     * Region codes 1 to 25, the same integers initNamesTable uses as keys for the names listed in
     * cityBox. Their order here is also the order of the cityBox entries, because the constructor
     * adds names by ascending key.
     */
    private static final int Taipei_City = 1;
    private static final int Kaohsiung_City = 2;
    private static final int Keelung_City = 3;
    private static final int Hsinchu_City = 4;
    private static final int Taichung_City = 5;
    private static final int Chiayi_City = 6;
    private static final int Tainan_City = 7;
    private static final int Taipei_County = 8;
    private static final int Taoyuan_County = 9;
    private static final int Hsinchu_County = 10;
    private static final int Miaoli_County = 11;
    private static final int Taichung_County = 12;
    private static final int Changhua_County = 13;
    private static final int Nantou_County = 14;
    private static final int Yunlin_County = 15;
    private static final int Chiayi_County = 16;
    private static final int Tainan_County = 17;
    private static final int Kaohsiung_County = 18;
    private static final int Pingtung_County = 19;
    private static final int Taitung_County = 20;
    private static final int Hualien_County = 21;
    private static final int Yilan_County = 22;
    private static final int Penghu_County = 23;
    private static final int Lienchiang_County = 24;
    private static final int Kinmen_County = 25;
    /**
     * Areas of code 1 (Taipei_City): 1*50+1 = 51 up to 62, inside that code's block of 51 to 100.
     */
    private static final int TaipeiCity_SongshanDistrict = 51;
    private static final int TaipeiCity_SinyiDistrict = 52;
    private static final int TaipeiCity_DaanDistrict = 53;
    private static final int TaipeiCity_JhongshanDistrict = 54;
    private static final int TaipeiCity_JhongjhengDistrict = 55;
    private static final int TaipeiCity_DatongDistrict = 56;
    private static final int TaipeiCity_WanhuaDistrict = 57;
    private static final int TaipeiCity_WunshanDistrict = 58;
    private static final int TaipeiCity_NangangDistrict = 59;
    private static final int TaipeiCity_NeihuDistrict = 60;
    private static final int TaipeiCity_ShihlinDistrict = 61;
    private static final int TaipeiCity_BeitouDistrict = 62;
    /**
     * Areas of code 2 (Kaohsiung_City): keys 101 to 111 inside the block 101 to 150.
     * actionPerformed probes the whole block and skips the empty keys 112 to 150.
     */
    private static final int KaohsiungCity_YanchengDistrict = 101;
    private static final int KaohsiungCity_GushanDistrict = 102;
    private static final int KaohsiungCity_ZuoyingDistrict = 103;
    private static final int KaohsiungCity_NanzihDistrict = 104;
    private static final int KaohsiungCity_SanminDistrict = 105;
    private static final int KaohsiungCity_SinsingDistrict = 106;
    private static final int KaohsiungCity_CianjinDistrict = 107;
    private static final int KaohsiungCity_LingyaDistrict = 108;
    private static final int KaohsiungCity_CianjhenDistrict = 109;
    private static final int KaohsiungCity_CijinDistrict = 110;
    private static final int KaohsiungCity_SiaogangDistrict = 111;
    /**
     * Areas of code 3 (Keelung_City), keys 151 to 157. Several display names here, such as those
     * at 151 and 155, repeat names used under code 1. The table keeps both because the integer
     * keys differ.
     */
    private static final int KeelungCity_JhongjhengDistrict = 151;
    private static final int KeelungCity_CiduDistrict = 152;
    private static final int KeelungCity_NuannuanDistrict = 153;
    private static final int KeelungCity_RenaiDistrict = 154;
    private static final int KeelungCity_JhongshanDistrict = 155;
    private static final int KeelungCity_AnleDistrict = 156;
    private static final int KeelungCity_SinyiDistrict = 157;
    /**
     * Code 4 (Hsinchu_City) owns keys 201 to 250, and only 201 to 203 are filled.
     */
    private static final int HsinchuCity_EastDistrict = 201;
    private static final int HsinchuCity_NorthDistrict = 202;
    private static final int HsinchuCity_SiangshanDistrict = 203;
    /**
     * Code 5 (Taichung_City) uses keys 251 to 258. When this region is chosen, actionPerformed
     * gets begin = 1 + 5*50 = 251 and end = 1 + 6*50 = 301. It probes 251 through 300 and lists
     * these eight names.
     */
    private static final int TaichungCity_CentralDistrict = 251;
    private static final int TaichungCity_EastDistrict = 252;
    private static final int TaichungCity_SouthDistrict = 253;
    private static final int TaichungCity_WestDistrict = 254;
    private static final int TaichungCity_NorthDistrict = 255;
    private static final int TaichungCity_SitunDistrict = 256;
    private static final int TaichungCity_NantunDistrict = 257;
    private static final int TaichungCity_BeitunDistrict = 258;
    /**
     * Code 6 (Chiayi_City) fills only 301 and 302 of its block, 301 to 350.
     */
    private static final int ChiayiCity_EastDistrict = 301;
    private static final int ChiayiCity_WestDistrict = 302;
    /**
     * Code 7 (Tainan_City) uses keys 351 to 356, the last of the seven city blocks.
     */
    private static final int TainanCity_EastDistrict = 351;
    private static final int TainanCity_SouthDistrict = 352;
    private static final int TainanCity_WestCentralDistrict = 353;
    private static final int TainanCity_NorthDistrict = 354;
    private static final int TainanCity_AnnanDistrict = 355;
    private static final int TainanCity_AnpingDistrict = 356;
    /**
     * Code 8 (Taipei_County) starts the county blocks. It uses keys 401 to 429, which is 29 of the
     * 50 slots in 401 to 450.
     */
    private static final int TaipeiCounty_BanciaoCity = 401;
    private static final int TaipeiCounty_SanchongCity = 402;
    private static final int TaipeiCounty_JhongheCity = 403;
    private static final int TaipeiCounty_YongheCity = 404;
    private static final int TaipeiCounty_SinjhuangCity = 405;
    private static final int TaipeiCounty_SindianCity = 406;
    private static final int TaipeiCounty_ShulinCity = 407;
    private static final int TaipeiCounty_TuchengCity = 408;
    private static final int TaipeiCounty_LujhouCity = 409;
    private static final int TaipeiCounty_SijhihCity = 410;
    private static final int TaipeiCounty_YinggeTownship = 411;
    private static final int TaipeiCounty_SansiaTownship = 412;
    private static final int TaipeiCounty_DanshueiTownship = 413;
    private static final int TaipeiCounty_RueifangTownship = 414;
    private static final int TaipeiCounty_WuguTownship = 415;
    private static final int TaipeiCounty_TaishanTownship = 416;
    private static final int TaipeiCounty_LinkouTownship = 417;
    private static final int TaipeiCounty_ShenkengTownship = 418;
    private static final int TaipeiCounty_ShihdingTownship = 419;
    private static final int TaipeiCounty_PinglinTownship = 420;
    private static final int TaipeiCounty_SanjhihTownship = 421;
    private static final int TaipeiCounty_ShihmenTownship = 422;
    private static final int TaipeiCounty_BaliTownship = 423;
    private static final int TaipeiCounty_PingsiTownship = 424;
    private static final int TaipeiCounty_ShuangsiTownship = 425;
    private static final int TaipeiCounty_GongliaoTownship = 426;
    private static final int TaipeiCounty_JinshanTownship = 427;
    private static final int TaipeiCounty_WanliTownship = 428;
    private static final int TaipeiCounty_WulaiTownship = 429;
    /**
     * Code 9 (Taoyuan_County) uses keys 451 to 463 of its block, 451 to 500.
     */
    private static final int TaoyuanCounty_TaoyuanCity = 451;
    private static final int TaoyuanCounty_JhongliCity = 452;
    private static final int TaoyuanCounty_BadeCity = 453;
    private static final int TaoyuanCounty_PingjhenCity = 454;
    private static final int TaoyuanCounty_DasiTownship = 455;
    private static final int TaoyuanCounty_YangmeiTownship = 456;
    private static final int TaoyuanCounty_LujhuTownship = 457;
    private static final int TaoyuanCounty_DayuanTownship = 458;
    private static final int TaoyuanCounty_GueishanTownship = 459;
    private static final int TaoyuanCounty_LongtanTownship = 460;
    private static final int TaoyuanCounty_SinwuTownship = 461;
    private static final int TaoyuanCounty_GuanyinTownship = 462;
    private static final int TaoyuanCounty_FusingTownship = 463;
    /**
     * Code 10 (Hsinchu_County) uses keys 501 to 513.
     */
    private static final int HsinchuCounty_JhubeiCity = 501;
    private static final int HsinchuCounty_JhudongTownship = 502;
    private static final int HsinchuCounty_SinpuTownship = 503;
    private static final int HsinchuCounty_GuansiTownship = 504;
    private static final int HsinchuCounty_HukouTownship = 505;
    private static final int HsinchuCounty_SinfongTownship = 506;
    private static final int HsinchuCounty_CyonglinTownship = 507;
    private static final int HsinchuCounty_HengshanTownship = 508;
    private static final int HsinchuCounty_BeipuTownship = 509;
    private static final int HsinchuCounty_BaoshanTownship = 510;
    private static final int HsinchuCounty_EmeiTownship = 511;
    private static final int HsinchuCounty_JianshihTownship = 512;
    private static final int HsinchuCounty_WufongTownship = 513;
    /**
     * Code 11 (Miaoli_County) uses keys 551 to 568, 18 entries.
     */
    private static final int MiaoliCounty_MiaoliCity = 551;
    private static final int MiaoliCounty_YuanliTownship = 552;
    private static final int MiaoliCounty_TongsiaoTownship = 553;
    private static final int MiaoliCounty_JhunanTownship = 554;
    private static final int MiaoliCounty_ToufenTownship = 555;
    private static final int MiaoliCounty_HoulongTownship = 556;
    private static final int MiaoliCounty_JhuolanTownship = 557;
    private static final int MiaoliCounty_DahuTownship = 558;
    private static final int MiaoliCounty_GongguanTownship = 559;
    private static final int MiaoliCounty_TongluoTownship = 560;
    private static final int MiaoliCounty_NanjhuangTownship = 561;
    private static final int MiaoliCounty_TouwuTownship = 562;
    private static final int MiaoliCounty_SanyiTownship = 563;
    private static final int MiaoliCounty_SihuTownship = 564;
    private static final int MiaoliCounty_ZaociaoTownship = 565;
    private static final int MiaoliCounty_SanwanTownship = 566;
    private static final int MiaoliCounty_ShihtanTownship = 567;
    private static final int MiaoliCounty_TaianTownship = 568;
    /**
     * Code 12 (Taichung_County) uses keys 601 to 621, 21 entries.
     */
    private static final int TaichungCounty_FongyuanCity = 601;
    private static final int TaichungCounty_TaipingCity = 602;
    private static final int TaichungCounty_DaliCity = 603;
    private static final int TaichungCounty_DongshihTownship = 604;
    private static final int TaichungCounty_DajiaTownship = 605;
    private static final int TaichungCounty_CingshueiTownship = 606;
    private static final int TaichungCounty_ShaluTownship = 607;
    private static final int TaichungCounty_WuciTownship = 608;
    private static final int TaichungCounty_HouliTownship = 609;
    private static final int TaichungCounty_ShengangTownship = 610;
    private static final int TaichungCounty_TanzihTownship = 611;
    private static final int TaichungCounty_DayaTownship = 612;
    private static final int TaichungCounty_SinsheTownship = 613;
    private static final int TaichungCounty_ShihgangTownship = 614;
    private static final int TaichungCounty_WaipuTownship = 615;
    private static final int TaichungCounty_DaanTownship = 616;
    private static final int TaichungCounty_WurihTownship = 617;
    private static final int TaichungCounty_DaduTownship = 618;
    private static final int TaichungCounty_LongjingTownship = 619;
    private static final int TaichungCounty_WufongTownship = 620;
    private static final int TaichungCounty_HepingTownship = 621;
    /**
     * Code 13 (Changhua_County) uses keys 651 to 676, 26 entries.
     */
    private static final int ChanghuaCounty_ChanghuaCity = 651;
    private static final int ChanghuaCounty_LugangTownship = 652;
    private static final int ChanghuaCounty_HemeiTownship = 653;
    private static final int ChanghuaCounty_SiansiTownship = 654;
    private static final int ChanghuaCounty_ShengangTownship = 655;
    private static final int ChanghuaCounty_FusingTownship = 656;
    private static final int ChanghuaCounty_SioushueiTownship = 657;
    private static final int ChanghuaCounty_HuatanTownship = 658;
    private static final int ChanghuaCounty_FenyuanTownship = 659;
    private static final int ChanghuaCounty_YuanlinTownship = 660;
    private static final int ChanghuaCounty_SihuTownship = 661;
    private static final int ChanghuaCounty_TianjhongTownship = 662;
    private static final int ChanghuaCounty_DacunTownship = 663;
    private static final int ChanghuaCounty_PuyanTownship = 664;
    private static final int ChanghuaCounty_PusinTownship = 665;
    private static final int ChanghuaCounty_YongjingTownship = 666;
    private static final int ChanghuaCounty_ShetouTownship = 667;
    private static final int ChanghuaCounty_ErshueiTownship = 668;
    private static final int ChanghuaCounty_BeidouTownship = 669;
    private static final int ChanghuaCounty_ErlinTownship = 670;
    private static final int ChanghuaCounty_TianweiTownship = 671;
    private static final int ChanghuaCounty_PitouTownship = 672;
    private static final int ChanghuaCounty_FangyuanTownship = 673;
    private static final int ChanghuaCounty_DachengTownship = 674;
    private static final int ChanghuaCounty_JhutangTownship = 675;
    private static final int ChanghuaCounty_SijhouTownship = 676;
    /**
     * Code 14 (Nantou_County) uses keys 701 to 713.
     */
    private static final int NantouCounty_NantouCity = 701;
    private static final int NantouCounty_PuliTownship = 702;
    private static final int NantouCounty_CaotunTownship = 703;
    private static final int NantouCounty_JhushanTownship = 704;
    private static final int NantouCounty_JijiTownship = 705;
    private static final int NantouCounty_MingjianTownship = 706;
    private static final int NantouCounty_LuguTownship = 707;
    private static final int NantouCounty_JhongliaoTownship = 708;
    private static final int NantouCounty_YuchihTownship = 709;
    private static final int NantouCounty_GuosingTownship = 710;
    private static final int NantouCounty_ShueiliTownship = 711;
    private static final int NantouCounty_SinyiTownship = 712;
    private static final int NantouCounty_RenaiTownship = 713;
    /**
     * Code 15 (Yunlin_County) uses keys 751 to 770, 20 entries.
     */
    private static final int YunlinCounty_DouliouCity = 751;
    private static final int YunlinCounty_DounanTownship = 752;
    private static final int YunlinCounty_HuweiTownship = 753;
    private static final int YunlinCounty_SiluoTownship = 754;
    private static final int YunlinCounty_TukuTownship = 755;
    private static final int YunlinCounty_BeigangTownship = 756;
    private static final int YunlinCounty_GukengTownship = 757;
    private static final int YunlinCounty_DapiTownship = 758;
    private static final int YunlinCounty_CihtongTownship = 759;
    private static final int YunlinCounty_LinneiTownship = 760;
    private static final int YunlinCounty_ErlunTownship = 761;
    private static final int YunlinCounty_LunbeiTownship = 762;
    private static final int YunlinCounty_MailiaoTownship = 763;
    private static final int YunlinCounty_DongshihTownship = 764;
    private static final int YunlinCounty_BaojhongTownship = 765;
    private static final int YunlinCounty_TaisiTownship = 766;
    private static final int YunlinCounty_YuanchangTownship = 767;
    private static final int YunlinCounty_SihhuTownship = 768;
    private static final int YunlinCounty_KouhuTownship = 769;
    private static final int YunlinCounty_ShueilinTownship = 770;
    /**
     * Code 16 (Chiayi_County) uses keys 801 to 818.
     */
    private static final int ChiayiCounty_TaibaoCity = 801;
    private static final int ChiayiCounty_PuzihCity = 802;
    private static final int ChiayiCounty_BudaiTownship = 803;
    private static final int ChiayiCounty_DalinTownship = 804;
    private static final int ChiayiCounty_MinsyongTownship = 805;
    private static final int ChiayiCounty_SikouTownship = 806;
    private static final int ChiayiCounty_SingangTownship = 807;
    private static final int ChiayiCounty_LioujiaoTownship = 808;
    private static final int ChiayiCounty_DongshihTownship = 809;
    private static final int ChiayiCounty_YijhuTownship = 810;
    private static final int ChiayiCounty_LucaoTownship = 811;
    private static final int ChiayiCounty_ShueishangTownship = 812;
    private static final int ChiayiCounty_JhongpuTownship = 813;
    private static final int ChiayiCounty_JhuciTownship = 814;
    private static final int ChiayiCounty_MeishanTownship = 815;
    private static final int ChiayiCounty_FanluTownship = 816;
    private static final int ChiayiCounty_DapuTownship = 817;
    private static final int ChiayiCounty_AlishanTownship = 818;
    /**
     * Code 17 (Tainan_County) uses keys 851 to 881, 31 entries.
     */
    private static final int TainanCounty_SinyingCity = 851;
    private static final int TainanCounty_YongkangCity = 852;
    private static final int TainanCounty_YanshueiTownship = 853;
    private static final int TainanCounty_BaiheTownship = 854;
    private static final int TainanCounty_LiouyingTownship = 855;
    private static final int TainanCounty_HoubiTownship = 856;
    private static final int TainanCounty_DongshanTownship = 857;
    private static final int TainanCounty_MadouTownship = 858;
    private static final int TainanCounty_SiayingTownship = 859;
    private static final int TainanCounty_LioujiaTownship = 860;
    private static final int TainanCounty_GuantianTownship = 861;
    private static final int TainanCounty_DaneiTownship = 862;
    private static final int TainanCounty_JialiTownship = 863;
    private static final int TainanCounty_SyuejiaTownship = 864;
    private static final int TainanCounty_SigangTownship = 865;
    private static final int TainanCounty_CiguTownship = 866;
    private static final int TainanCounty_JiangjyunTownship = 867;
    private static final int TainanCounty_BeimenTownship = 868;
    private static final int TainanCounty_SinhuaTownship = 869;
    private static final int TainanCounty_ShanhuaTownship = 870;
    private static final int TainanCounty_SinshihTownship = 871;
    private static final int TainanCounty_AndingTownship = 872;
    private static final int TainanCounty_ShanshangTownship = 873;
    private static final int TainanCounty_YujingTownship = 874;
    private static final int TainanCounty_NansiTownship = 875;
    private static final int TainanCounty_NanhuaTownship = 876;
    private static final int TainanCounty_ZuojhenTownship = 877;
    private static final int TainanCounty_RendeTownship = 878;
    private static final int TainanCounty_GueirenTownship = 879;
    private static final int TainanCounty_GuanmiaoTownship = 880;
    private static final int TainanCounty_LongciTownship = 881;
    /**
     * Code 18 (Kaohsiung_County) uses keys 901 to 927.
     */
    private static final int KaohsiungCounty_FongshanCity = 901;
    private static final int KaohsiungCounty_LinyuanTownship = 902;
    private static final int KaohsiungCounty_DaliaoTownship = 903;
    private static final int KaohsiungCounty_DashuTownship = 904;
    private static final int KaohsiungCounty_DasheTownship = 905;
    private static final int KaohsiungCounty_RenwuTownship = 906;
    private static final int KaohsiungCounty_NiaosongTownship = 907;
    private static final int KaohsiungCounty_GangshanTownship = 908;
    private static final int KaohsiungCounty_CiaotouTownship = 909;
    private static final int KaohsiungCounty_YanchaoTownship = 910;
    private static final int KaohsiungCounty_TianliaoTownship = 911;
    private static final int KaohsiungCounty_AlianTownship = 912;
    private static final int KaohsiungCounty_LujhuTownship = 913;
    private static final int KaohsiungCounty_HuneiTownship = 914;
    private static final int KaohsiungCounty_JiadingTownship = 915;
    private static final int KaohsiungCounty_YonganTownship = 916;
    private static final int KaohsiungCounty_MituoTownship = 917;
    private static final int KaohsiungCounty_ZihguanTownship = 918;
    private static final int KaohsiungCounty_CishanTownship = 919;
    private static final int KaohsiungCounty_MeinongTownship = 920;
    private static final int KaohsiungCounty_LiougueiTownship = 921;
    private static final int KaohsiungCounty_JiasianTownship = 922;
    private static final int KaohsiungCounty_ShanlinTownship = 923;
    private static final int KaohsiungCounty_NeimenTownship = 924;
    private static final int KaohsiungCounty_MaolinTownship = 925;
    private static final int KaohsiungCounty_TaoyuanTownship = 926;
    private static final int KaohsiungCounty_SanminTownship = 927;
    /**
     * Code 19 (Pingtung_County) uses keys 951 to 983. At 33 entries this is the fullest block, yet
     * it still stays under the 50-key stride, so keys 984 to 1000 stay empty.
     */
    private static final int PingtungCounty_PingtungCity = 951;
    private static final int PingtungCounty_ChaojhouTownship = 952;
    private static final int PingtungCounty_DonggangTownship = 953;
    private static final int PingtungCounty_HengchunTownship = 954;
    private static final int PingtungCounty_WandanTownship = 955;
    private static final int PingtungCounty_ChangjhihTownship = 956;
    private static final int PingtungCounty_LinluoTownship = 957;
    private static final int PingtungCounty_JiouruTownship = 958;
    private static final int PingtungCounty_LigangTownship = 959;
    private static final int PingtungCounty_YanpuTownship = 960;
    private static final int PingtungCounty_GaoshuTownship = 961;
    private static final int PingtungCounty_WanluanTownship = 962;
    private static final int PingtungCounty_NeipuTownship = 963;
    private static final int PingtungCounty_JhutianTownship = 964;
    private static final int PingtungCounty_SinpiTownship = 965;
    private static final int PingtungCounty_FangliaoTownship = 966;
    private static final int PingtungCounty_SinyuanTownship = 967;
    private static final int PingtungCounty_KandingTownship = 968;
    private static final int PingtungCounty_LinbianTownship = 969;
    private static final int PingtungCounty_NanjhouTownship = 970;
    private static final int PingtungCounty_JiadongTownship = 971;
    private static final int PingtungCounty_LiouciouTownship = 972;
    private static final int PingtungCounty_ChechengTownship = 973;
    private static final int PingtungCounty_ManjhouTownship = 974;
    private static final int PingtungCounty_FangshanTownship = 975;
    private static final int PingtungCounty_SandimenTownship = 976;
    private static final int PingtungCounty_WutaiTownship = 977;
    private static final int PingtungCounty_MajiaTownship = 978;
    private static final int PingtungCounty_TaiwuTownship = 979;
    private static final int PingtungCounty_LaiyiTownship = 980;
    private static final int PingtungCounty_ChunrihTownship = 981;
    private static final int PingtungCounty_ShihzihTownship = 982;
    private static final int PingtungCounty_MudanTownship = 983;
    /**
     * Code 20 (Taitung_County) uses keys 1001 to 1016.
     */
    private static final int TaitungCounty_TaitungCity = 1001;
    private static final int TaitungCounty_ChenggongTownship = 1002;
    private static final int TaitungCounty_GuanshanTownship = 1003;
    private static final int TaitungCounty_BeinanTownship = 1004;
    private static final int TaitungCounty_LuyeTownship = 1005;
    private static final int TaitungCounty_ChihshangTownship = 1006;
    private static final int TaitungCounty_DongheTownship = 1007;
    private static final int TaitungCounty_ChangbinTownship = 1008;
    private static final int TaitungCounty_TaimaliTownship = 1009;
    private static final int TaitungCounty_DawuTownship = 1010;
    private static final int TaitungCounty_LyudaoTownship = 1011;
    private static final int TaitungCounty_HaiduanTownship = 1012;
    private static final int TaitungCounty_YanpingTownship = 1013;
    private static final int TaitungCounty_JinfongTownship = 1014;
    private static final int TaitungCounty_DarenTownship = 1015;
    private static final int TaitungCounty_LanyuTownship = 1016;
    /**
     * Code 21 (Hualien_County) uses keys 1051 to 1063.
     */
    private static final int HualienCounty_HualienCity = 1051;
    private static final int HualienCounty_FonglinTownship = 1052;
    private static final int HualienCounty_YuliTownship = 1053;
    private static final int HualienCounty_SinchengTownship = 1054;
    private static final int HualienCounty_JianTownship = 1055;
    private static final int HualienCounty_ShoufongTownship = 1056;
    private static final int HualienCounty_GuangfuTownship = 1057;
    private static final int HualienCounty_FongbinTownship = 1058;
    private static final int HualienCounty_RueisueiTownship = 1059;
    private static final int HualienCounty_FuliTownship = 1060;
    private static final int HualienCounty_SioulinTownship = 1061;
    private static final int HualienCounty_WanrongTownship = 1062;
    private static final int HualienCounty_JhuosiTownship = 1063;
    /**
     * Code 22 (Yilan_County) uses keys 1101 to 1112.
     */
    private static final int YilanCounty_YilanCity = 1101;
    private static final int YilanCounty_LuodongTownship = 1102;
    private static final int YilanCounty_SuaoTownship = 1103;
    private static final int YilanCounty_TouchengTownship = 1104;
    private static final int YilanCounty_JiaosiTownship = 1105;
    private static final int YilanCounty_JhuangweiTownship = 1106;
    private static final int YilanCounty_YuanshanTownship = 1107;
    private static final int YilanCounty_DongshanTownship = 1108;
    private static final int YilanCounty_WujieTownship = 1109;
    private static final int YilanCounty_SansingTownship = 1110;
    private static final int YilanCounty_DatongTownship = 1111;
    private static final int YilanCounty_NanaoTownship = 1112;
    /**
     * Code 23 (Penghu_County) uses keys 1151 to 1156.
     */
    private static final int PenghuCounty_MagongCity = 1151;
    private static final int PenghuCounty_HusiTownship = 1152;
    private static final int PenghuCounty_BaishaTownship = 1153;
    private static final int PenghuCounty_SiyuTownship = 1154;
    private static final int PenghuCounty_WanganTownship = 1155;
    private static final int PenghuCounty_CimeiTownship = 1156;
    /**
     * Code 24 (Lienchiang_County) uses keys 1201 to 1204.
     */
    private static final int LienchiangCounty_NanganTownship = 1201;
    private static final int LienchiangCounty_BeiganTownship = 1202;
    private static final int LienchiangCounty_JyuguangTownship = 1203;
    private static final int LienchiangCounty_DongyinTownship = 1204;
    /**
     * Code 25 (Kinmen_County), the last region code, uses keys 1251 to 1256 of a block ending at
     * 1300. The constructor and actionPerformed look for region names only at keys up to 50, so
     * any region given a code above 50 would never be listed or matched.
     */
    private static final int KinmenCounty_JinchengTownship = 1251;
    private static final int KinmenCounty_JinshaTownship = 1252;
    private static final int KinmenCounty_JinhuTownship = 1253;
    private static final int KinmenCounty_JinningTownship = 1254;
    private static final int KinmenCounty_LieyuTownship = 1255;
    private static final int KinmenCounty_WuciouTownship = 1256;
    /**
     * Red HTML placeholder that heads cityBox and every refilled areaBox. getCity and getArea
     * compare against the same literal text so that this entry reads as no selection. Because it
     * is HTML, the combo box renders it in red.
     */
    private static final String defaultSelected = "<HTML><FONT color=red>請選擇</FONT></HTML>";
    /**
     * Prompt that reset puts into roadText. getRoad treats it as no road, and mouseClicked clears
     * it so the user can type.
     */
    private static final String promptText = "請點此輸入道路或街名或村里名稱。";
    /**
     * Raw Hashtable from Integer keys to display-name Strings, filled once per instance by
     * initNamesTable. The key arithmetic described at MAX_AREA_NUM is the only link between a
     * region and its areas, because area names alone repeat across regions.
     */
    private Hashtable nameHashTable = new Hashtable();
    /**
     * Lists the placeholder followed by the 25 region names in key order. Its selection drives the
     * contents of areaBox through actionPerformed.
     */
    private JComboBox cityBox = new JComboBox();
    /**
     * Holds either nothing, when no region is chosen, or the placeholder followed by the chosen
     * region's area names. It has no listener of its own, so picking an area only changes what
     * getArea returns.
     */
    private JComboBox areaBox = new JComboBox();
    /**
     * Road input sized for 30 columns; its text starts as the prompt after reset.
     */
    private JTextField roadText = new JTextField(30);

    /**
     * Loads every name this component can show into nameHashTable. It must run before anything
     * reads the table: the constructor calls it before filling cityBox, and actionPerformed
     * depends on it. Hashtable.put replaces the value for an equal key, so a second call would
     * rewrite the same entries rather than add new ones.
     */
    private void initNamesTable() {
        // Region names under keys 1 to 25, matching the codes declared above. These are the only
        // keys at or below 50, which is how the constructor and actionPerformed tell regions apart
        // from areas.
        this.nameHashTable.put(Integer.valueOf(1), "台北市");
        this.nameHashTable.put(Integer.valueOf(2), "高雄市");
        this.nameHashTable.put(Integer.valueOf(3), "基隆市");
        this.nameHashTable.put(Integer.valueOf(4), "新竹市");
        this.nameHashTable.put(Integer.valueOf(5), "台中市");
        this.nameHashTable.put(Integer.valueOf(6), "嘉義市");
        this.nameHashTable.put(Integer.valueOf(7), "台南市");
        this.nameHashTable.put(Integer.valueOf(8), "台北縣");
        this.nameHashTable.put(Integer.valueOf(9), "桃園縣");
        this.nameHashTable.put(Integer.valueOf(10), "新竹縣");
        this.nameHashTable.put(Integer.valueOf(11), "苗栗縣");
        this.nameHashTable.put(Integer.valueOf(12), "台中縣");
        this.nameHashTable.put(Integer.valueOf(13), "彰化縣");
        this.nameHashTable.put(Integer.valueOf(14), "南投縣");
        this.nameHashTable.put(Integer.valueOf(15), "雲林縣");
        this.nameHashTable.put(Integer.valueOf(16), "嘉義縣");
        this.nameHashTable.put(Integer.valueOf(17), "台南縣");
        this.nameHashTable.put(Integer.valueOf(18), "高雄縣");
        this.nameHashTable.put(Integer.valueOf(19), "屏東縣");
        this.nameHashTable.put(Integer.valueOf(20), "台東縣");
        this.nameHashTable.put(Integer.valueOf(21), "花蓮縣");
        this.nameHashTable.put(Integer.valueOf(22), "宜蘭縣");
        this.nameHashTable.put(Integer.valueOf(23), "澎湖縣");
        this.nameHashTable.put(Integer.valueOf(24), "連江縣");
        this.nameHashTable.put(Integer.valueOf(25), "金門縣");

        // Area names for the blocks of codes 1 to 7. Identical strings appear under different keys
        // (201, 252, 301 and 351 share one name), so an area string alone does not identify its
        // region; the current cityBox selection does.
        this.nameHashTable.put(Integer.valueOf(51), "松山區");
        this.nameHashTable.put(Integer.valueOf(52), "信義區");
        this.nameHashTable.put(Integer.valueOf(53), "大安區");
        this.nameHashTable.put(Integer.valueOf(54), "中山區");
        this.nameHashTable.put(Integer.valueOf(55), "中正區");
        this.nameHashTable.put(Integer.valueOf(56), "大同區");
        this.nameHashTable.put(Integer.valueOf(57), "萬華區");
        this.nameHashTable.put(Integer.valueOf(58), "文山區 ");
        this.nameHashTable.put(Integer.valueOf(59), "南港區");
        this.nameHashTable.put(Integer.valueOf(60), "內湖區");
        this.nameHashTable.put(Integer.valueOf(61), "士林區");
        this.nameHashTable.put(Integer.valueOf(62), "北投區");
        this.nameHashTable.put(Integer.valueOf(101), "鹽埕區");
        this.nameHashTable.put(Integer.valueOf(102), "鼓山區");
        this.nameHashTable.put(Integer.valueOf(103), "左營區");
        this.nameHashTable.put(Integer.valueOf(104), "楠梓區");
        this.nameHashTable.put(Integer.valueOf(105), "三民區");
        this.nameHashTable.put(Integer.valueOf(106), "新興區");
        this.nameHashTable.put(Integer.valueOf(107), "前金區");
        this.nameHashTable.put(Integer.valueOf(108), "苓雅區");
        this.nameHashTable.put(Integer.valueOf(109), "前鎮區");
        this.nameHashTable.put(Integer.valueOf(110), "旗津區");
        this.nameHashTable.put(Integer.valueOf(111), "小港區");
        this.nameHashTable.put(Integer.valueOf(151), "中正區");
        this.nameHashTable.put(Integer.valueOf(152), "七堵區");
        this.nameHashTable.put(Integer.valueOf(153), "暖暖區");
        this.nameHashTable.put(Integer.valueOf(154), "仁愛區");
        this.nameHashTable.put(Integer.valueOf(155), "中山區");
        this.nameHashTable.put(Integer.valueOf(156), "安樂區");
        this.nameHashTable.put(Integer.valueOf(157), "信義區");
        this.nameHashTable.put(Integer.valueOf(201), "東區");
        this.nameHashTable.put(Integer.valueOf(202), "北區");
        this.nameHashTable.put(Integer.valueOf(203), "香山區");
        this.nameHashTable.put(Integer.valueOf(251), "中區");
        this.nameHashTable.put(Integer.valueOf(252), "東區");
        this.nameHashTable.put(Integer.valueOf(253), "南區");
        this.nameHashTable.put(Integer.valueOf(254), "西區");
        this.nameHashTable.put(Integer.valueOf(255), "北區");
        this.nameHashTable.put(Integer.valueOf(256), "西屯區");
        this.nameHashTable.put(Integer.valueOf(257), "南屯區");
        this.nameHashTable.put(Integer.valueOf(258), "北屯區");
        this.nameHashTable.put(Integer.valueOf(301), "東區");
        this.nameHashTable.put(Integer.valueOf(302), "西區");
        this.nameHashTable.put(Integer.valueOf(351), "東區");
        this.nameHashTable.put(Integer.valueOf(352), "南區");
        this.nameHashTable.put(Integer.valueOf(353), "中西區");
        this.nameHashTable.put(Integer.valueOf(354), "北區");
        this.nameHashTable.put(Integer.valueOf(355), "安南區");
        this.nameHashTable.put(Integer.valueOf(356), "安平區");

        // Area names for codes 8 to 25, each block starting at code*50+1. A new area must take an
        // unused key inside its region's 50-key block, or actionPerformed will never list it.
        this.nameHashTable.put(Integer.valueOf(401), "板橋市");
        this.nameHashTable.put(Integer.valueOf(402), "三重市");
        this.nameHashTable.put(Integer.valueOf(403), "中和市");
        this.nameHashTable.put(Integer.valueOf(404), "永和市");
        this.nameHashTable.put(Integer.valueOf(405), "新莊市");
        this.nameHashTable.put(Integer.valueOf(406), "新店市");
        this.nameHashTable.put(Integer.valueOf(407), "樹林市");
        this.nameHashTable.put(Integer.valueOf(408), "土城市");
        this.nameHashTable.put(Integer.valueOf(409), "蘆洲市");
        this.nameHashTable.put(Integer.valueOf(410), "汐止市");
        this.nameHashTable.put(Integer.valueOf(411), "鶯歌鎮");
        this.nameHashTable.put(Integer.valueOf(412), "三峽鎮");
        this.nameHashTable.put(Integer.valueOf(413), "淡水鎮");
        this.nameHashTable.put(Integer.valueOf(414), "瑞芳鎮");
        this.nameHashTable.put(Integer.valueOf(415), "五股鄉");
        this.nameHashTable.put(Integer.valueOf(416), "泰山鄉");
        this.nameHashTable.put(Integer.valueOf(417), "林口鄉");
        this.nameHashTable.put(Integer.valueOf(418), "深坑鄉");
        this.nameHashTable.put(Integer.valueOf(419), "石碇鄉");
        this.nameHashTable.put(Integer.valueOf(420), "坪林鄉");
        this.nameHashTable.put(Integer.valueOf(421), "三芝鄉");
        this.nameHashTable.put(Integer.valueOf(422), "石門鄉");
        this.nameHashTable.put(Integer.valueOf(423), "八里鄉");
        this.nameHashTable.put(Integer.valueOf(424), "平溪鄉");
        this.nameHashTable.put(Integer.valueOf(425), "雙溪鄉");
        this.nameHashTable.put(Integer.valueOf(426), "貢寮鄉");
        this.nameHashTable.put(Integer.valueOf(427), "金山鄉");
        this.nameHashTable.put(Integer.valueOf(428), "萬里鄉");
        this.nameHashTable.put(Integer.valueOf(429), "烏來鄉");
        this.nameHashTable.put(Integer.valueOf(451), "桃園市");
        this.nameHashTable.put(Integer.valueOf(452), "中壢市");
        this.nameHashTable.put(Integer.valueOf(453), "八德市");
        this.nameHashTable.put(Integer.valueOf(454), "平鎮市");
        this.nameHashTable.put(Integer.valueOf(455), "大溪鎮");
        this.nameHashTable.put(Integer.valueOf(456), "楊梅鎮");
        this.nameHashTable.put(Integer.valueOf(457), "蘆竹鄉");
        this.nameHashTable.put(Integer.valueOf(458), "大園鄉");
        this.nameHashTable.put(Integer.valueOf(459), "龜山鄉");
        this.nameHashTable.put(Integer.valueOf(460), "龍潭鄉");
        this.nameHashTable.put(Integer.valueOf(461), "新屋鄉");
        this.nameHashTable.put(Integer.valueOf(462), "觀音鄉");
        this.nameHashTable.put(Integer.valueOf(463), "復興鄉");
        this.nameHashTable.put(Integer.valueOf(501), "竹北市");
        this.nameHashTable.put(Integer.valueOf(502), "竹東鎮");
        this.nameHashTable.put(Integer.valueOf(503), "新埔鎮");
        this.nameHashTable.put(Integer.valueOf(504), "關西鎮");
        this.nameHashTable.put(Integer.valueOf(505), "湖口鄉");
        this.nameHashTable.put(Integer.valueOf(506), "新豐鄉");
        this.nameHashTable.put(Integer.valueOf(507), "芎林鄉");
        this.nameHashTable.put(Integer.valueOf(508), "橫山鄉");
        this.nameHashTable.put(Integer.valueOf(509), "北埔鄉");
        this.nameHashTable.put(Integer.valueOf(510), "寶山鄉");
        this.nameHashTable.put(Integer.valueOf(511), "峨眉鄉");
        this.nameHashTable.put(Integer.valueOf(512), "尖石鄉");
        this.nameHashTable.put(Integer.valueOf(513), "五峰鄉");
        this.nameHashTable.put(Integer.valueOf(551), "苗栗市");
        this.nameHashTable.put(Integer.valueOf(552), "苑裡鎮");
        this.nameHashTable.put(Integer.valueOf(553), "通霄鎮");
        this.nameHashTable.put(Integer.valueOf(554), "竹南鎮");
        this.nameHashTable.put(Integer.valueOf(555), "頭份鎮");
        this.nameHashTable.put(Integer.valueOf(556), "後龍鎮");
        this.nameHashTable.put(Integer.valueOf(557), "卓蘭鎮");
        this.nameHashTable.put(Integer.valueOf(558), "大湖鄉");
        this.nameHashTable.put(Integer.valueOf(559), "公館鄉");
        this.nameHashTable.put(Integer.valueOf(560), "銅鑼鄉");
        this.nameHashTable.put(Integer.valueOf(561), "南庄鄉");
        this.nameHashTable.put(Integer.valueOf(562), "頭屋鄉");
        this.nameHashTable.put(Integer.valueOf(563), "三義鄉");
        this.nameHashTable.put(Integer.valueOf(564), "西湖鄉");
        this.nameHashTable.put(Integer.valueOf(565), "造橋鄉");
        this.nameHashTable.put(Integer.valueOf(566), "三灣鄉");
        this.nameHashTable.put(Integer.valueOf(567), "獅潭鄉");
        this.nameHashTable.put(Integer.valueOf(568), "泰安鄉");
        this.nameHashTable.put(Integer.valueOf(601), "豐原市");
        this.nameHashTable.put(Integer.valueOf(602), "太平市");
        this.nameHashTable.put(Integer.valueOf(603), "大里市");
        this.nameHashTable.put(Integer.valueOf(604), "東勢鎮");
        this.nameHashTable.put(Integer.valueOf(605), "大甲鎮");
        this.nameHashTable.put(Integer.valueOf(606), "清水鎮");
        this.nameHashTable.put(Integer.valueOf(607), "沙鹿鎮");
        this.nameHashTable.put(Integer.valueOf(608), "梧棲鎮");
        this.nameHashTable.put(Integer.valueOf(609), "后里鄉");
        this.nameHashTable.put(Integer.valueOf(610), "神岡鄉");
        this.nameHashTable.put(Integer.valueOf(611), "潭子鄉");
        this.nameHashTable.put(Integer.valueOf(612), "大雅鄉");
        this.nameHashTable.put(Integer.valueOf(613), "新社鄉");
        this.nameHashTable.put(Integer.valueOf(614), "石岡鄉");
        this.nameHashTable.put(Integer.valueOf(615), "外埔鄉");
        this.nameHashTable.put(Integer.valueOf(616), "大安鄉");
        this.nameHashTable.put(Integer.valueOf(617), "烏日鄉");
        this.nameHashTable.put(Integer.valueOf(618), "大肚鄉");
        this.nameHashTable.put(Integer.valueOf(619), "龍井鄉");
        this.nameHashTable.put(Integer.valueOf(620), "霧峰鄉");
        this.nameHashTable.put(Integer.valueOf(621), "和平鄉");
        this.nameHashTable.put(Integer.valueOf(651), "彰化市");
        this.nameHashTable.put(Integer.valueOf(652), "鹿港鎮");
        this.nameHashTable.put(Integer.valueOf(653), "和美鎮");
        this.nameHashTable.put(Integer.valueOf(654), "線西鄉");
        this.nameHashTable.put(Integer.valueOf(655), "伸港鄉");
        this.nameHashTable.put(Integer.valueOf(656), "福興鄉");
        this.nameHashTable.put(Integer.valueOf(657), "秀水鄉");
        this.nameHashTable.put(Integer.valueOf(658), "花壇鄉");
        this.nameHashTable.put(Integer.valueOf(659), "芬園鄉");
        this.nameHashTable.put(Integer.valueOf(660), "員林鎮");
        this.nameHashTable.put(Integer.valueOf(661), "溪湖鎮");
        this.nameHashTable.put(Integer.valueOf(662), "田中鎮");
        this.nameHashTable.put(Integer.valueOf(663), "大村鄉");
        this.nameHashTable.put(Integer.valueOf(664), "埔鹽鄉");
        this.nameHashTable.put(Integer.valueOf(665), "埔心鄉");
        this.nameHashTable.put(Integer.valueOf(666), "永靖鄉");
        this.nameHashTable.put(Integer.valueOf(667), "社頭鄉");
        this.nameHashTable.put(Integer.valueOf(668), "二水鄉");
        this.nameHashTable.put(Integer.valueOf(669), "北斗鎮");
        this.nameHashTable.put(Integer.valueOf(670), "二林鎮");
        this.nameHashTable.put(Integer.valueOf(671), "田尾鄉");
        this.nameHashTable.put(Integer.valueOf(672), "埤頭鄉");
        this.nameHashTable.put(Integer.valueOf(673), "芳苑鄉");
        this.nameHashTable.put(Integer.valueOf(674), "大城鄉");
        this.nameHashTable.put(Integer.valueOf(675), "竹塘鄉");
        this.nameHashTable.put(Integer.valueOf(676), "溪州鄉");
        this.nameHashTable.put(Integer.valueOf(701), "南投市");
        this.nameHashTable.put(Integer.valueOf(702), "埔里鎮");
        this.nameHashTable.put(Integer.valueOf(703), "草屯鎮");
        this.nameHashTable.put(Integer.valueOf(704), "竹山鎮");
        this.nameHashTable.put(Integer.valueOf(705), "集集鎮");
        this.nameHashTable.put(Integer.valueOf(706), "名間鄉");
        this.nameHashTable.put(Integer.valueOf(707), "鹿谷鄉");
        this.nameHashTable.put(Integer.valueOf(708), "中寮鄉");
        this.nameHashTable.put(Integer.valueOf(709), "魚池鄉");
        this.nameHashTable.put(Integer.valueOf(710), "國姓鄉");
        this.nameHashTable.put(Integer.valueOf(711), "水里鄉");
        this.nameHashTable.put(Integer.valueOf(712), "信義鄉");
        this.nameHashTable.put(Integer.valueOf(713), "仁愛鄉");
        this.nameHashTable.put(Integer.valueOf(751), "斗六市");
        this.nameHashTable.put(Integer.valueOf(752), "斗南鎮");
        this.nameHashTable.put(Integer.valueOf(753), "虎尾鎮");
        this.nameHashTable.put(Integer.valueOf(754), "西螺鎮");
        this.nameHashTable.put(Integer.valueOf(755), "土庫鎮");
        this.nameHashTable.put(Integer.valueOf(756), "北港鎮");
        this.nameHashTable.put(Integer.valueOf(757), "古坑鄉");
        this.nameHashTable.put(Integer.valueOf(758), "大埤鄉");
        this.nameHashTable.put(Integer.valueOf(759), "莿桐鄉");
        this.nameHashTable.put(Integer.valueOf(760), "林內鄉");
        this.nameHashTable.put(Integer.valueOf(761), "二崙鄉");
        this.nameHashTable.put(Integer.valueOf(762), "崙背鄉");
        this.nameHashTable.put(Integer.valueOf(763), "麥寮鄉");
        this.nameHashTable.put(Integer.valueOf(764), "東勢鄉");
        this.nameHashTable.put(Integer.valueOf(765), "褒忠鄉");
        this.nameHashTable.put(Integer.valueOf(766), "臺西鄉");
        this.nameHashTable.put(Integer.valueOf(767), "元長鄉");
        this.nameHashTable.put(Integer.valueOf(768), "四湖鄉");
        this.nameHashTable.put(Integer.valueOf(769), "口湖鄉");
        this.nameHashTable.put(Integer.valueOf(770), "水林鄉");
        this.nameHashTable.put(Integer.valueOf(801), "太保市");
        this.nameHashTable.put(Integer.valueOf(802), "朴子市");
        this.nameHashTable.put(Integer.valueOf(803), "布袋鎮");
        this.nameHashTable.put(Integer.valueOf(804), "大林鎮");
        this.nameHashTable.put(Integer.valueOf(805), "民雄鄉");
        this.nameHashTable.put(Integer.valueOf(806), "溪口鄉");
        this.nameHashTable.put(Integer.valueOf(807), "新港鄉");
        this.nameHashTable.put(Integer.valueOf(808), "六腳鄉");
        this.nameHashTable.put(Integer.valueOf(809), "東石鄉");
        this.nameHashTable.put(Integer.valueOf(810), "義竹鄉");
        this.nameHashTable.put(Integer.valueOf(811), "鹿草鄉");
        this.nameHashTable.put(Integer.valueOf(812), "水上鄉");
        this.nameHashTable.put(Integer.valueOf(813), "中埔鄉");
        this.nameHashTable.put(Integer.valueOf(814), "竹崎鄉");
        this.nameHashTable.put(Integer.valueOf(815), "梅山鄉");
        this.nameHashTable.put(Integer.valueOf(816), "番路鄉");
        this.nameHashTable.put(Integer.valueOf(817), "大埔鄉");
        this.nameHashTable.put(Integer.valueOf(818), "阿里山鄉");
        this.nameHashTable.put(Integer.valueOf(851), "新營市");
        this.nameHashTable.put(Integer.valueOf(852), "永康市");
        this.nameHashTable.put(Integer.valueOf(853), "鹽水鎮");
        this.nameHashTable.put(Integer.valueOf(854), "白河鎮");
        this.nameHashTable.put(Integer.valueOf(855), "柳營鄉");
        this.nameHashTable.put(Integer.valueOf(856), "後壁鄉");
        this.nameHashTable.put(Integer.valueOf(857), "東山鄉");
        this.nameHashTable.put(Integer.valueOf(858), "麻豆鎮");
        this.nameHashTable.put(Integer.valueOf(859), "下營鄉");
        this.nameHashTable.put(Integer.valueOf(860), "六甲鄉");
        this.nameHashTable.put(Integer.valueOf(861), "官田鄉");
        this.nameHashTable.put(Integer.valueOf(862), "大內鄉");
        this.nameHashTable.put(Integer.valueOf(863), "佳里鎮");
        this.nameHashTable.put(Integer.valueOf(864), "學甲鎮");
        this.nameHashTable.put(Integer.valueOf(865), "西港鄉");
        this.nameHashTable.put(Integer.valueOf(866), "七股鄉");
        this.nameHashTable.put(Integer.valueOf(867), "將軍鄉");
        this.nameHashTable.put(Integer.valueOf(868), "北門鄉");
        this.nameHashTable.put(Integer.valueOf(869), "新化鎮");
        this.nameHashTable.put(Integer.valueOf(870), "善化鎮");
        this.nameHashTable.put(Integer.valueOf(871), "新市鄉");
        this.nameHashTable.put(Integer.valueOf(872), "安定鄉");
        this.nameHashTable.put(Integer.valueOf(873), "山上鄉");
        this.nameHashTable.put(Integer.valueOf(874), "玉井鄉");
        this.nameHashTable.put(Integer.valueOf(875), "楠西鄉");
        this.nameHashTable.put(Integer.valueOf(876), "南化鄉");
        this.nameHashTable.put(Integer.valueOf(877), "左鎮鄉");
        this.nameHashTable.put(Integer.valueOf(878), "仁德鄉");
        this.nameHashTable.put(Integer.valueOf(879), "歸仁鄉");
        this.nameHashTable.put(Integer.valueOf(880), "關廟鄉");
        this.nameHashTable.put(Integer.valueOf(881), "龍崎鄉");
        this.nameHashTable.put(Integer.valueOf(901), "鳳山市");
        this.nameHashTable.put(Integer.valueOf(902), "林園鄉");
        this.nameHashTable.put(Integer.valueOf(903), "大寮鄉");
        this.nameHashTable.put(Integer.valueOf(904), "大樹鄉");
        this.nameHashTable.put(Integer.valueOf(905), "大社鄉");
        this.nameHashTable.put(Integer.valueOf(906), "仁武鄉");
        this.nameHashTable.put(Integer.valueOf(907), "鳥松鄉");
        this.nameHashTable.put(Integer.valueOf(908), "岡山鎮");
        this.nameHashTable.put(Integer.valueOf(909), "橋頭鄉");
        this.nameHashTable.put(Integer.valueOf(910), "燕巢鄉");
        this.nameHashTable.put(Integer.valueOf(911), "田寮鄉");
        this.nameHashTable.put(Integer.valueOf(912), "阿蓮鄉");
        this.nameHashTable.put(Integer.valueOf(913), "路竹鄉");
        this.nameHashTable.put(Integer.valueOf(914), "湖內鄉");
        this.nameHashTable.put(Integer.valueOf(915), "茄萣鄉");
        this.nameHashTable.put(Integer.valueOf(916), "永安鄉");
        this.nameHashTable.put(Integer.valueOf(917), "彌陀鄉");
        this.nameHashTable.put(Integer.valueOf(918), "梓官鄉");
        this.nameHashTable.put(Integer.valueOf(919), "旗山鎮");
        this.nameHashTable.put(Integer.valueOf(920), "美濃鎮");
        this.nameHashTable.put(Integer.valueOf(921), "六龜鄉");
        this.nameHashTable.put(Integer.valueOf(922), "甲仙鄉");
        this.nameHashTable.put(Integer.valueOf(923), "杉林鄉");
        this.nameHashTable.put(Integer.valueOf(924), "內門鄉");
        this.nameHashTable.put(Integer.valueOf(925), "茂林鄉");
        this.nameHashTable.put(Integer.valueOf(926), "桃源鄉");
        this.nameHashTable.put(Integer.valueOf(927), "三民鄉");
        this.nameHashTable.put(Integer.valueOf(951), "屏東市");
        this.nameHashTable.put(Integer.valueOf(952), "潮州鎮");
        this.nameHashTable.put(Integer.valueOf(953), "東港鎮");
        this.nameHashTable.put(Integer.valueOf(954), "恆春鎮");
        this.nameHashTable.put(Integer.valueOf(955), "萬丹鄉");
        this.nameHashTable.put(Integer.valueOf(956), "長治鄉");
        this.nameHashTable.put(Integer.valueOf(957), "麟洛鄉");
        this.nameHashTable.put(Integer.valueOf(958), "九如鄉");
        this.nameHashTable.put(Integer.valueOf(959), "里港鄉");
        this.nameHashTable.put(Integer.valueOf(960), "鹽埔鄉");
        this.nameHashTable.put(Integer.valueOf(961), "高樹鄉");
        this.nameHashTable.put(Integer.valueOf(962), "萬巒鄉");
        this.nameHashTable.put(Integer.valueOf(963), "內埔鄉");
        this.nameHashTable.put(Integer.valueOf(964), "竹田鄉");
        this.nameHashTable.put(Integer.valueOf(965), "新埤鄉");
        this.nameHashTable.put(Integer.valueOf(966), "枋寮鄉");
        this.nameHashTable.put(Integer.valueOf(967), "新園鄉");
        this.nameHashTable.put(Integer.valueOf(968), "崁頂鄉");
        this.nameHashTable.put(Integer.valueOf(969), "林邊鄉");
        this.nameHashTable.put(Integer.valueOf(970), "南州鄉");
        this.nameHashTable.put(Integer.valueOf(971), "佳冬鄉");
        this.nameHashTable.put(Integer.valueOf(972), "琉球鄉");
        this.nameHashTable.put(Integer.valueOf(973), "車城鄉");
        this.nameHashTable.put(Integer.valueOf(974), "滿州鄉");
        this.nameHashTable.put(Integer.valueOf(975), "枋山鄉");
        this.nameHashTable.put(Integer.valueOf(976), "三地門鄉");
        this.nameHashTable.put(Integer.valueOf(977), "霧臺鄉");
        this.nameHashTable.put(Integer.valueOf(978), "瑪家鄉");
        this.nameHashTable.put(Integer.valueOf(979), "泰武鄉");
        this.nameHashTable.put(Integer.valueOf(980), "來義鄉");
        this.nameHashTable.put(Integer.valueOf(981), "春日鄉");
        this.nameHashTable.put(Integer.valueOf(982), "獅子鄉");
        this.nameHashTable.put(Integer.valueOf(983), "牡丹鄉");
        this.nameHashTable.put(Integer.valueOf(1001), "臺東市");
        this.nameHashTable.put(Integer.valueOf(1002), "成功鎮");
        this.nameHashTable.put(Integer.valueOf(1003), "關山鎮");
        this.nameHashTable.put(Integer.valueOf(1004), "卑南鄉");
        this.nameHashTable.put(Integer.valueOf(1005), "鹿野鄉");
        this.nameHashTable.put(Integer.valueOf(1006), "池上鄉");
        this.nameHashTable.put(Integer.valueOf(1007), "東河鄉");
        this.nameHashTable.put(Integer.valueOf(1008), "長濱鄉");
        this.nameHashTable.put(Integer.valueOf(1009), "太麻里鄉");
        this.nameHashTable.put(Integer.valueOf(1010), "大武鄉");
        this.nameHashTable.put(Integer.valueOf(1011), "綠島鄉");
        this.nameHashTable.put(Integer.valueOf(1012), "海端鄉");
        this.nameHashTable.put(Integer.valueOf(1013), "延平鄉");
        this.nameHashTable.put(Integer.valueOf(1014), "金峰鄉");
        this.nameHashTable.put(Integer.valueOf(1015), "達仁鄉");
        this.nameHashTable.put(Integer.valueOf(1016), "蘭嶼鄉");
        this.nameHashTable.put(Integer.valueOf(1051), "花蓮市");
        this.nameHashTable.put(Integer.valueOf(1052), "鳳林鎮");
        this.nameHashTable.put(Integer.valueOf(1053), "玉里鎮");
        this.nameHashTable.put(Integer.valueOf(1054), "新城鄉");
        this.nameHashTable.put(Integer.valueOf(1055), "吉安鄉");
        this.nameHashTable.put(Integer.valueOf(1056), "壽豐鄉");
        this.nameHashTable.put(Integer.valueOf(1057), "光復鄉");
        this.nameHashTable.put(Integer.valueOf(1058), "豐濱鄉");
        this.nameHashTable.put(Integer.valueOf(1059), "瑞穗鄉");
        this.nameHashTable.put(Integer.valueOf(1060), "富里鄉");
        this.nameHashTable.put(Integer.valueOf(1061), "秀林鄉");
        this.nameHashTable.put(Integer.valueOf(1062), "萬榮鄉");
        this.nameHashTable.put(Integer.valueOf(1063), "卓溪鄉");
        this.nameHashTable.put(Integer.valueOf(1101), "宜蘭市");
        this.nameHashTable.put(Integer.valueOf(1102), "羅東鎮");
        this.nameHashTable.put(Integer.valueOf(1103), "蘇澳鎮");
        this.nameHashTable.put(Integer.valueOf(1104), "頭城鎮");
        this.nameHashTable.put(Integer.valueOf(1105), "礁溪鄉");
        this.nameHashTable.put(Integer.valueOf(1106), "壯圍鄉");
        this.nameHashTable.put(Integer.valueOf(1107), "員山鄉");
        this.nameHashTable.put(Integer.valueOf(1108), "冬山鄉");
        this.nameHashTable.put(Integer.valueOf(1109), "五結鄉");
        this.nameHashTable.put(Integer.valueOf(1110), "三星鄉");
        this.nameHashTable.put(Integer.valueOf(1111), "大同鄉");
        this.nameHashTable.put(Integer.valueOf(1112), "南澳鄉");
        this.nameHashTable.put(Integer.valueOf(1151), "馬公市");
        this.nameHashTable.put(Integer.valueOf(1152), "湖西鄉");
        this.nameHashTable.put(Integer.valueOf(1153), "白沙鄉");
        this.nameHashTable.put(Integer.valueOf(1154), "西嶼鄉");
        this.nameHashTable.put(Integer.valueOf(1155), "望安鄉");
        this.nameHashTable.put(Integer.valueOf(1156), "七美鄉");
        this.nameHashTable.put(Integer.valueOf(1201), "南竿鄉");
        this.nameHashTable.put(Integer.valueOf(1202), "北竿鄉");
        this.nameHashTable.put(Integer.valueOf(1203), "莒光鄉");
        this.nameHashTable.put(Integer.valueOf(1204), "東引鄉");
        this.nameHashTable.put(Integer.valueOf(1251), "金城鎮");
        this.nameHashTable.put(Integer.valueOf(1252), "金沙鎮");
        this.nameHashTable.put(Integer.valueOf(1253), "金湖鎮");
        this.nameHashTable.put(Integer.valueOf(1254), "金寧鄉");
        this.nameHashTable.put(Integer.valueOf(1255), "烈嶼鄉");
        this.nameHashTable.put(Integer.valueOf(1256), "烏坵鄉");
    }

    /**
     * Builds an empty picker: the region shows the placeholder, the area list is empty and the
     * road field shows the prompt.
     */
    public TAddress() {
        this(null, null, null);
    }

    /**
     * Preselects a region by its display name. actionPerformed then fills the area list for that
     * region.
     */
    public TAddress(String addrCity) {
        this(addrCity, null, null);
    }

    /**
     * Preselects a region and one of its areas. The area name is matched only among that region's
     * areas.
     */
    public TAddress(String addrCity, String addrArea) {
        this(addrCity, addrArea, null);
    }

    /**
     * Main constructor; a null argument leaves that part in the state reset sets. Names are
     * matched against list entries by equals. Both combo boxes are not editable, so a name missing
     * from the list leaves the selection as it was.
     */
    public TAddress(String addrCity, String addrArea, String addrRoad) {
        // Axis value 2 is BoxLayout.LINE_AXIS, so the three controls sit in one row in the
        // component's orientation.
        setLayout(new BoxLayout(this, 2));
        // Children are added in reading order: region, area, road. The two rigid areas add fixed
        // 5-pixel horizontal gaps that do not stretch when the row is resized.
        add(this.cityBox);
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(this.areaBox);
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(this.roadText);


        // The listener is attached before the lists are filled, so the selection changes made
        // below already reach actionPerformed.
        this.cityBox.addActionListener(this);
        // A mouse listener, not a focus listener, clears the prompt, so reaching the field by
        // keyboard leaves the prompt text in place.
        this.roadText.addMouseListener(this);


        // The table must be loaded before the loop below reads it.
        initNamesTable();
        // The placeholder goes in first; as the first item of an empty list it becomes the initial
        // selection of the region list.
        this.cityBox.addItem("<HTML><FONT color=red>請選擇</FONT></HTML>");
        // Probes keys 1 to 50, the region range. Keys 26 to 50 return null and are skipped, and
        // area keys from 51 up are never reached, so only region names enter this list.
        for (int i = 1; i <= 50; i++) {
            if (this.nameHashTable.get(Integer.valueOf(i)) != null) {
                // initNamesTable stores only String values, so this cast holds for every key
                // found.
                this.cityBox.addItem((String) this.nameHashTable.get(Integer.valueOf(i)));
            }
        }
        // reset selects the placeholder through setSelectedItem, which notifies action listeners.
        // actionPerformed then finds no region with that name and leaves areaBox empty.
        reset();
        if (addrCity != null) {
            // Must come before the area selection. This selection runs actionPerformed, which
            // fills areaBox with the region's areas; only after that can addrArea be found in the
            // list.
            this.cityBox.setSelectedItem(addrCity);
        }
        if (addrArea != null) {
            // If addrCity was null or unknown, areaBox is still empty here and this call changes
            // nothing.
            this.areaBox.setSelectedItem(addrArea);
        }
        if (addrRoad != null) {
            // Replaces the prompt, so getRoad returns this text, trimmed, unless it is blank.
            this.roadText.setText(addrRoad);
        }
    }


    /**
     * Returns the selected region name, or null while the placeholder is selected. cityBox always
     * holds entries after construction, so its selection is not null here, and it only ever
     * receives String items, so the cast holds.
     */
    public String getCity() {
        String temp = (String) this.cityBox.getSelectedItem();
        // Compares the whole item text, markup included, against the placeholder literal. No
        // region name contains that markup, so no real region is mistaken for it.
        return temp.equals("<HTML><FONT color=red>請選擇</FONT></HTML>") ? null : temp;
    }


    /**
     * Returns the selected area name, or null when no area list is shown or the placeholder is
     * chosen. The name alone can match areas of several regions, so read it together with getCity.
     */
    public String getArea() {
        String temp = (String) this.areaBox.getSelectedItem();
        // the area list is empty until a city has been chosen
        return temp == null || temp.equals("<HTML><FONT color=red>請選擇</FONT></HTML>") ? null : temp;
    }


    /**
     * Returns the trimmed road text, or null when it is blank or still the prompt. The single |
     * evaluates both comparisons, with the same result as ||. For example, three spaces trim to ""
     * and yield null, while " Road 5 " yields "Road 5".
     */
    public String getRoad() {
        String temp = this.roadText.getText().trim();
        return temp.equals("") | temp.equals("請點此輸入道路或街名或村里名稱。") ? null : temp;
    }


    /**
     * Concatenates region, area and road with no separator, and only when all three are set;
     * otherwise it returns null. For example, with keys 1 and 53 selected and road text R, the
     * result is the key-1 name, then the key-53 name, then R, joined directly.
     */
    public String getAddress() {
        // getCity, getArea and getRoad each run twice here, once inside verifyAddress and once for
        // the concatenation. All three only read the components, so both runs see the same values.
        return verifyAddress() ? (getCity() + getArea() + getRoad()) : null;
    }


    /**
     * True only when getCity, getArea and getRoad are all non-null. The non-short-circuit | calls
     * all three getters every time, and since none of them change state the outcome equals the ||
     * form.
     */
    public boolean verifyAddress() {
        return (getCity() == null | getArea() == null | getRoad() == null) ? false : true;
    }


    /**
     * Returns the picker to its initial look and discards any typed road text by putting the
     * prompt back.
     */
    public void reset() {
        // Clearing areaBox first makes getArea return null even before the region selection below
        // takes effect.
        this.areaBox.removeAllItems();
        this.roadText.setText("請點此輸入道路或街名或村里名稱。");
        // setSelectedItem notifies action listeners even when the placeholder is already selected,
        // so actionPerformed runs on every reset. It clears areaBox again and adds nothing,
        // because the placeholder matches no region.
        this.cityBox.setSelectedItem("<HTML><FONT color=red>請選擇</FONT></HTML>");
    }


    /**
     * Delegates to getAddress, so it returns null rather than text whenever the address is
     * incomplete; printing or concatenating the picker then shows null.
     */
    public String toString() {
        return getAddress();
    }


    /**
     * Rebuilds areaBox for the region now selected in cityBox. It searches keys 1 to 50 for a name
     * equal to the selection. On a match at key i, it adds the placeholder and then every non-null
     * name in keys i*50+1 to i*50+50, in key order, and returns. When nothing matches, as with the
     * placeholder, areaBox is left empty.
     */
    public void actionPerformed(ActionEvent evt) {
        // Only cityBox is registered with this listener; the source check keeps any other source
        // from rebuilding the area list.
        if (evt.getSource() == this.cityBox) {
            // Read before areaBox is touched; changes to areaBox never alter the cityBox
            // selection.
            String tmp = (String) this.cityBox.getSelectedItem();
            // Clearing first means any region change drops the previous area choice, even when the
            // same region is selected again.
            this.areaBox.removeAllItems();
            for (int i = 1; i <= 50; i++) {
                // Compares against the table value, which is null for keys 26 to 50.
                // String.equals(null) is false, so those keys never match.
                if (tmp.equals(this.nameHashTable.get(Integer.valueOf(i)))) {
                    // As the first item added to the now-empty list, the placeholder becomes the
                    // selected area.
                    this.areaBox.addItem("<HTML><FONT color=red>請選擇</FONT></HTML>");
                    // areas of city i are keyed i*50+1 .. (i+1)*50
                    int begin = 0x1 + i * 50;
                    // Example: i = 2 gives begin = 101 and end = 151. The bound is exclusive, so
                    // keys 101 to 150 are probed and 101 to 111 are found.
                    int end = 0x1 + (i + 1) * 50;
                    for (int j = begin; j < end; j++) {
                        // Hashtable.get returns null for a key that was never put, so empty slots
                        // inside the block do not throw.
                        String tmpName = (String) this.nameHashTable.get(Integer.valueOf(j));
                        // Empty slots inside the 50-key block are skipped, so gaps in the
                        // numbering do not produce blank entries.
                        if (tmpName != null) {
                            this.areaBox.addItem(tmpName);
                        }
                    }
                    // The region names at keys 1 to 25 are all distinct, so the first match is the
                    // only one and the scan can stop.
                    return;
                }
            }
        }
    }


    /**
     * Clears the field only while it holds the prompt, so a click never erases text the user has
     * typed. The comparison trims first, the same way getRoad tests for the prompt.
     */
    public void mouseClicked(MouseEvent event) {
        if (this.roadText.getText().trim().equals("請點此輸入道路或街名或村里名稱。")) {
            // From here the user types into an empty field; if it is left empty, getRoad returns
            // null.
            this.roadText.setText("");
        }
    }


    /**
     * Required by MouseListener; entering the field needs no action.
     */
    public void mouseEntered(MouseEvent event) {
    }


    /**
     * Required by MouseListener; leaving the field needs no action.
     */
    public void mouseExited(MouseEvent event) {
    }


    /**
     * Required by MouseListener; a press alone does nothing, and mouseClicked handles the full
     * click.
     */
    public void mousePressed(MouseEvent event) {
    }


    /**
     * Required by MouseListener; a release alone does nothing.
     */
    public void mouseReleased(MouseEvent event) {
    }


    /**
     * Shows one picker in a window for a quick visual check of the layout and of the
     * region-to-area refilling.
     */
    public static void main(String[] args) {
        // Built with no arguments, so it opens in the reset state with the placeholder selected
        // and the prompt shown.
        TAddress add = new TAddress();

        JFrame frame = new JFrame();
        // Added without constraints to the content pane, whose default BorderLayout places it in
        // the center so it fills the window.
        frame.getContentPane().add(add);
        // Value 3 is JFrame.EXIT_ON_CLOSE, so closing the window ends the program.
        frame.setDefaultCloseOperation(3);
        // 500 by 50 pixels leaves room for one row: the two combo boxes and the 30-column field.
        frame.setSize(500, 50);
        // Showing the frame is the last step, after the picker is added and the size is set.
        frame.setVisible(true);
    }
}
