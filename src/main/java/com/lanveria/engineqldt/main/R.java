package com.lanveria.engineqldt.main;

public final class R {

    public static final class layout {
        public static final int dfqp_app_download_notification = 2130903040;
        public static final int dfqp_dialog_progress = 2130903041;
        public static final int dfqp_loading_dialog = 2130903042;
        public static final int dfqp_loading_scene = 2130903043;
        public static final int dfqp_login = 2130903044;
        public static final int dfqp_main = 2130903045;
        public static final int dfqp_notification_downloading = 2130903046;
        public static final int dfqp_notification_finish = 2130903047;
        public static final int dfqp_start_screen = 2130903048;
        public static final int dfqp_web_input_dialog = 2130903049;
        public static final int increment_popup_dialog = 2130903050;
        public static final int notification = 2130903051;
        public static final int notification_inc = 2130903052;
    }

    public static final class id {
        public static final int LinearLayout1 = 2131230738;
        public static final int RelativeLayout1 = 2131230734;
        public static final int app_logo = 2131230747;
        public static final int app_logo_province = 2131230748;
        public static final int app_name = 2131230749;
        public static final int app_name_title = 2131230746;
        public static final int app_need_size = 2131230752;
        public static final int app_progress = 2131230753;
        public static final int app_size = 2131230751;
        public static final int app_version = 2131230750;
        public static final int btn = 2131230744;
        public static final int click_down = 2131230765;
        public static final int click_down_img = 2131230766;
        public static final int click_upload = 2131230754;
        public static final int close = 2131230793;
        public static final int down_click_linearLayout = 2131230760;
        public static final int downlaod_progress_horizontal = 2131230814;
        public static final int download_app_name = 2131230812;
        public static final int download_app_version = 2131230813;
        public static final int download_icon = 2131230720;
        public static final int download_layout = 2131230808;
        public static final int download_name = 2131230721;
        public static final int et = 2131230743;
        public static final int fb_login = 2131230731;
        public static final int fb_out = 2131230732;
        public static final int gl_surfaceview = 2131230733;
        public static final int imageview = 2131230742;
        public static final int imageviewpicture = 2131230741;
        public static final int imgAnim = 2131230725;
        public static final int ivIcon = 2131230735;
        public static final int m_background = 2131230745;
        public static final int main = 2131230727;
        public static final int manage_app = 2131230762;
        public static final int maybe = 2131230767;
        public static final int maybe_list = 2131230768;
        public static final int next_time = 2131230764;
        public static final int notification_background = 2131230794;
        public static final int notification_diffsize = 2131230805;
        public static final int notification_fullsize = 2131230804;
        public static final int notification_icon = 2131230796;
        public static final int notification_layout = 2131230795;
        public static final int notification_name = 2131230798;
        public static final int notification_right = 2131230799;
        public static final int notification_right_left = 2131230800;
        public static final int notification_right_top_left = 2131230801;
        public static final int notification_right_under_left = 2131230803;
        public static final int notification_title = 2131230797;
        public static final int notification_update_icon = 2131230806;
        public static final int notification_update_text = 2131230807;
        public static final int notification_version = 2131230802;
        public static final int other_operation = 2131230761;
        public static final int pbProgress = 2131230737;
        public static final int progress = 2131230728;
        public static final int progressBar1 = 2131230730;
        public static final int rec_install1 = 2131230771;
        public static final int rec_install2 = 2131230777;
        public static final int rec_install3 = 2131230783;
        public static final int rec_install4 = 2131230789;
        public static final int recommend1 = 2131230774;
        public static final int recommend2 = 2131230780;
        public static final int recommend3 = 2131230786;
        public static final int recommend4 = 2131230792;
        public static final int recommend_lin1 = 2131230769;
        public static final int recommend_lin2 = 2131230775;
        public static final int recommend_lin3 = 2131230781;
        public static final int recommend_lin4 = 2131230787;
        public static final int recommend_logo1 = 2131230770;
        public static final int recommend_logo2 = 2131230776;
        public static final int recommend_logo3 = 2131230782;
        public static final int recommend_logo4 = 2131230788;
        public static final int recommend_pro1 = 2131230772;
        public static final int recommend_pro2 = 2131230778;
        public static final int recommend_pro3 = 2131230784;
        public static final int recommend_pro4 = 2131230790;
        public static final int setup_app_name = 2131230816;
        public static final int setup_app_version = 2131230817;
        public static final int setup_icon = 2131230819;
        public static final int setup_layout = 2131230815;
        public static final int setup_message = 2131230818;
        public static final int setup_text = 2131230820;
        public static final int startVideo = 2131230740;
        public static final int status = 2131230809;
        public static final int status1 = 2131230773;
        public static final int status2 = 2131230779;
        public static final int status3 = 2131230785;
        public static final int status4 = 2131230791;
        public static final int status_img = 2131230810;
        public static final int status_txt = 2131230811;
        public static final int text = 2131230729;
        public static final int tips = 2131230726;
        public static final int tvProgress = 2131230736;
        public static final int tvText = 2131230739;
        public static final int update = 2131230756;
        public static final int update_msg = 2131230757;
        public static final int update_msg1 = 2131230758;
        public static final int update_msg2 = 2131230759;
        public static final int update_notification_progressbar = 2131230724;
        public static final int update_notification_progressblock = 2131230723;
        public static final int update_notification_progresstext = 2131230722;
        public static final int upload_status = 2131230755;
        public static final int wifi_download = 2131230763;
    }

    public static final class drawable {
        public static final int activity_back_btn_selector = 2130837504;
        public static final int anim_loading = 2130837505;
        public static final int back = 2130837506;
        public static final int back_select = 2130837507;
        public static final int data = 2130837514;
        public static final int loading_dialog_bg = 2130837508;
        public static final int loading_dialog_icon = 2130837509;
        public static final int loading_dialog_progressbar = 2130837510;
        public static final int push = 2130837511;
        public static final int start_screen = 2130837512;
        public static final int white_bg = 2130837513;
    }

    public static final class color {
        public static final int blue = 2131034117;
        public static final int errorColor = 2131034114;
        public static final int goldcoinColor = 2131034115;
        public static final int normalColor = 2131034116;
        public static final int radioBtnColor = 2131034118;
        public static final int titleColor = 2131034112;
        public static final int warningColor = 2131034113;
    }

    public static final class string {
        public static final int lanveria_CancelLogin = 2131099652;
        public static final int lanveria_Failed = 2131099649;
        public static final int lanveria_GetData = 2131099651;
        public static final int lanveria_Logining = 2131099650;
        public static final int lanveria_app_name = 2131099648;
        public static final int lanveria_btn_cancel = 2131099691;
        public static final int lanveria_btn_done = 2131099692;
        public static final int lanveria_btn_go = 2131099695;
        public static final int lanveria_btn_ok = 2131099690;
        public static final int lanveria_btn_search = 2131099694;
        public static final int lanveria_btn_send = 2131099693;
        public static final int lanveria_company = 2131099696;
        public static final int lanveria_feedback_dial_info = 2131099688;
        public static final int lanveria_feedback_dialog_infotitle = 2131099686;
        public static final int lanveria_feedback_edit_content_hint = 2131099665;
        public static final int lanveria_feedback_email_warning = 2131099689;
        public static final int lanveria_feedback_faq = 2131099677;
        public static final int lanveria_feedback_feedback = 2131099676;
        public static final int lanveria_feedback_getlist_failed = 2131099685;
        public static final int lanveria_feedback_getlist_info = 2131099684;
        public static final int lanveria_feedback_goback = 2131099659;
        public static final int lanveria_feedback_help = 2131099678;
        public static final int lanveria_feedback_hint1 = 2131099664;
        public static final int lanveria_feedback_infoemail = 2131099663;
        public static final int lanveria_feedback_infomsg = 2131099661;
        public static final int lanveria_feedback_infotel = 2131099662;
        public static final int lanveria_feedback_network_useless_alert = 2131099682;
        public static final int lanveria_feedback_no_network_alert = 2131099681;
        public static final int lanveria_feedback_notresolved = 2131099675;
        public static final int lanveria_feedback_question = 2131099667;
        public static final int lanveria_feedback_reply = 2131099668;
        public static final int lanveria_feedback_resolved = 2131099674;
        public static final int lanveria_feedback_sending_failed = 2131099683;
        public static final int lanveria_feedback_sending_info = 2131099679;
        public static final int lanveria_feedback_sending_ok = 2131099680;
        public static final int lanveria_feedback_state = 2131099669;
        public static final int lanveria_feedback_state1 = 2131099670;
        public static final int lanveria_feedback_state2 = 2131099671;
        public static final int lanveria_feedback_state3 = 2131099672;
        public static final int lanveria_feedback_state4 = 2131099673;
        public static final int lanveria_feedback_submit = 2131099666;
        public static final int lanveria_feedback_submit2 = 2131099687;
        public static final int lanveria_feedback_title = 2131099660;
        public static final int lanveria_headImg_channel = 2131099705;
        public static final int lanveria_headImg_choice = 2131099706;
        public static final int lanveria_headImg_noSDCard = 2131099703;
        public static final int lanveria_headImg_pickphoto = 2131099708;
        public static final int lanveria_headImg_store_failed = 2131099704;
        public static final int lanveria_headImg_takephoto = 2131099707;
        public static final int lanveria_image_channel = 2131099709;
        public static final int lanveria_image_choice = 2131099710;
        public static final int lanveria_loading = 2131099655;
        public static final int lanveria_logout = 2131099653;
        public static final int lanveria_nick_edit_hint = 2131099656;
        public static final int lanveria_nick_edit_longer = 2131099658;
        public static final int lanveria_nick_edit_shorter = 2131099657;
        public static final int lanveria_pay_cancel = 2131099701;
        public static final int lanveria_pay_fail = 2131099700;
        public static final int lanveria_pay_info = 2131099698;
        public static final int lanveria_pay_success = 2131099699;
        public static final int lanveria_resume = 2131099654;
        public static final int lanveria_sd_prompt_confirmText = 2131099713;
        public static final int lanveria_sd_prompt_content = 2131099712;
        public static final int lanveria_sd_prompt_title = 2131099711;
        public static final int lanveria_secrecy = 2131099702;
        public static final int lanveria_service_tel = 2131099697;
    }

    public static final class style {
        public static final int Transparent = 2131165184;
        public static final int lanveria_loading_dialog = 2131165185;
        public static final int lanveria_loading_scene_dialog = 2131165187;
        public static final int lanveria_web_input_dialog = 2131165186;
    }

    public static final class anim {
        public static final int anim_start_over = 2130968576;
        public static final int anim_start_start = 2130968577;
        public static final int start_screen_anim_over = 2130968578;
        public static final int start_screen_anim_start = 2130968579;
    }

    public static final class attr {
    }
}
