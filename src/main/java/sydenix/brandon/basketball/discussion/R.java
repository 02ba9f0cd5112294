package sydenix.brandon.basketball.discussion;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class color {
        public static final int category_and_thread_color=0x7f060002;
        public static final int dark_orange=0x7f060004;
        public static final int default_admin_color=0x7f060003;
        public static final int default_post_color=0x7f060001;
        public static final int thread_background=0x7f060005;
        public static final int title_color=0x7f060000;
    }
    public static final class drawable {
        public static final int avatar=0x7f020000;
        public static final int background=0x7f020001;
        public static final int background_panorama=0x7f020002;
        public static final int categories=0x7f020003;
        public static final int goback=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int inbox=0x7f020006;
        public static final int login=0x7f020007;
        public static final int logout=0x7f020008;
        public static final int newpost=0x7f020009;
        public static final int noads=0x7f02000a;
        public static final int refresh=0x7f02000b;
        public static final int search=0x7f02000c;
        public static final int username=0x7f02000d;
    }
    public static final class id {
        public static final int TitleOne=0x7f080004;
        public static final int ad=0x7f080008;
        public static final int current_thread=0x7f080005;
        public static final int edit_profile_about=0x7f080022;
        public static final int edit_profile_color=0x7f080020;
        public static final int edit_profile_color_body=0x7f08001f;
        public static final int edit_profile_color_title=0x7f08001e;
        public static final int edit_profile_location=0x7f080021;
        public static final int edit_profile_password=0x7f08001c;
        public static final int edit_profile_submit=0x7f080023;
        public static final int edit_profile_tagline=0x7f08001d;
        public static final int edit_profile_username=0x7f08001b;
        public static final int inbox_refresh=0x7f080026;
        public static final int layoutBottomAd=0x7f080007;
        public static final int layoutMain=0x7f080006;
        public static final int login_new_acct=0x7f080003;
        public static final int login_password=0x7f080001;
        public static final int login_submit=0x7f080002;
        public static final int login_username=0x7f080000;
        public static final int menu_edit_profile=0x7f080027;
        public static final int menu_inbox=0x7f080029;
        public static final int menu_login=0x7f08002c;
        public static final int menu_logout=0x7f080028;
        public static final int menu_newpost=0x7f080024;
        public static final int menu_no_ads=0x7f08002b;
        public static final int menu_refresh=0x7f080025;
        public static final int menu_search_forum=0x7f08002a;
        public static final int post_body=0x7f08000b;
        public static final int post_count=0x7f08000e;
        public static final int post_layout=0x7f080009;
        public static final int post_tagline=0x7f08000d;
        public static final int post_timestamp=0x7f08000a;
        public static final int post_username=0x7f08000c;
        public static final int profile_about=0x7f080013;
        public static final int profile_administrator=0x7f080010;
        public static final int profile_avatar=0x7f08000f;
        public static final int profile_last_activity=0x7f080016;
        public static final int profile_location=0x7f080014;
        public static final int profile_post_count=0x7f080015;
        public static final int profile_tagline=0x7f080012;
        public static final int profile_username=0x7f080011;
        public static final int thread_replies=0x7f08001a;
        public static final int thread_subject=0x7f080017;
        public static final int thread_timestamp=0x7f080019;
        public static final int thread_username=0x7f080018;
    }
    public static final class layout {
        public static final int input_box=0x7f030000;
        public static final int login=0x7f030001;
        public static final int main=0x7f030002;
        public static final int post=0x7f030003;
        public static final int profile=0x7f030004;
        public static final int thread=0x7f030005;
        public static final int update_profile=0x7f030006;
    }
    public static final class menu {
        public static final int category_menu=0x7f070000;
        public static final int inbox_menu=0x7f070001;
        public static final int main_menu=0x7f070002;
        public static final int main_menu_out=0x7f070003;
        public static final int thread_menu=0x7f070004;
    }
    public static final class raw {
        public static final int eula=0x7f040000;
    }
    public static final class string {
        public static final int ad_supported=0x7f050005;
        public static final int app_name=0x7f050008;
        public static final int database_name=0x7f050001;
        public static final int db_username=0x7f050006;
        public static final int forum_name=0x7f050000;
        public static final int hello=0x7f050007;
        public static final int paid_version_url=0x7f050004;
        public static final int server_address=0x7f050002;
        public static final int title_font=0x7f050003;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
}
