/*
 * Inflates each layout named in LOOKUPS and checks, through generated R fields found by
 * reflection, that every listed id is present and its view has the listed type. A cloned inflater
 * carries a Factory2 that lets framework views be built as usual and swaps every other dotted
 * class name for a FrameLayout tagged with that name. Each LOOKUPS entry is split into a layout
 * name, a root type and id=type pairs; merge layouts are inflated into a parent, other layouts are
 * inflated alone and their root type is checked. describe and isA judge a factory-made frame by
 * its tag name and any other view by its class chain, so messages and checks speak of the class
 * the layout asked for.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uc.browser.tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout the code inflates holds the views the code looks up in it, of the types it casts
 * them to. The app's own view classes are replaced by plain frames while inflating (their own
 * start-up needs the whole browser); their tag names are checked instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutLookupsTest {
    /** layout: root type, then id=type for each view the code looks up. */
    private static final String[] LOOKUPS = {
        "activitycamera: RelativeLayout imgCaptured=ImageView sfPreview=SurfaceView btnConfirm=Button btnCancel=Button btnReshut=Button btnShut=Button title=TextView layoutDisplay=LinearLayout",
        "bookmark_dialog_export: View bookmark_dlg_exportname=EditText file_name=TextView",
        "bookmark_dialog_newfolder: View bookmark_dlg_name=TextView bookmark_dlg_foldername=EditText",
        "bookmark_dialog_newbookmark: View controlbar=BarLayout Browser_TitleBar=TitleBarTextView bookmarkname=TextView bookmarkaddress=TextView t_msg=TextView bookmark_dlg_filename=UCEditText bookmark_dlg_filepath=UCEditText bookmark_dlg_folder=UCSpinner",
        "card_search: RelativeLayout searchbtn=ImageView searcheditor=EditText",
        "clipboard: RelativeLayout clipboard_container=LinearLayout clipdata_content_container=RelativeLayout clipdatalist=ListView clipdata_titlebar=RelativeLayout clipboard_title=TextView clipdata_clean_button=Button clipboard_nocotent_image=ImageView clipboard_nocotent_text=TextView",
        "cricket_forest: CardCricketForecastItem left_arrow=ImageView right_arrow=ImageView panel_row=RelativeLayout panel_title=TextView panel_term_1=TextView panel_vs=TextView panel_term_2=TextView panel_info=TextView",
        "cricket_scores: CardCricketScoreItem left_arrow=ImageView right_arrow=ImageView panel_row=RelativeLayout panel_title=TextView panel_term_1=TextView panel_score_1=TextView panel_overs_1=TextView panel_term_2=TextView panel_score_2=TextView panel_overs_2=TextView panel_info=TextView",
        "download_delete_dialog: LinearLayout tips=TextView if_delete_file=CheckBox",
        "download_dialog_inputfilename: View filename=TextView download_dlg_filename=EditText",
        "download_edit_layout: DownloadEditLayout",
        "download_info_dialog: View file_name=TextView file_size=TextView download_size=TextView save_path=TextView download_path_title=TextView download_path=TextView range_support=TextView copy_download_path=Button",
        "download_item_view: DownloadItemView download_item_icon_image=ImageView download_item_new_image=ImageView download_item_name_text=TextView download_item_progress_bar=ProgressBar download_item_progress_text=TextView download_item_speed_text=TextView",
        "download_layout: DownloadLayout download_layout_titlebar=UCTitleBar download_layout_title_file_button=Button download_layout_title_udisk_button=Button download_bottom_layout=RelativeLayout download_layout_bottom_delete_image=ImageView download_available_space_text=TextView download_layout_listview=ListView download_layout_task_select_image=ImageView download_task_select_layout=LinearLayout download_all_task_select_button=Button download_downloaded_task_select_button=Button download_downloading_task_select_button=Button download_task_select_divider_image1=ImageView download_task_select_divider_image2=ImageView download_blank_layout=View download_blank_page_icon=ImageView download_blank_page_text=TextView",
        "file_chooser: RelativeLayout Browser_TitleBar=TextView no_sd_card_warning=TextView controlbar=BarLayout file_list=ListView",
        "file_dialog_attr: View filepath=TextView fileattr_filepath=TextView lastmodify=TextView fileattr_lastmodify=TextView filesize=TextView fileattr_filesize=TextView",
        "file_manager_layout: RelativeLayout file_manager_layout_titlebar=UCTitleBar file_manager_bottom_layout=View file_manager_layout_bottom_new_folder_image=ImageView no_sd_card_warning=TextView",
        "flash_window: View controlbar=BarLayout flash=FlashWrapperView",
        "homepage_card_item_football: CardItemFootballLayout homepage_card_item_football_previous_image=ImageView homepage_card_item_football_next_image=ImageView homepage_card_item_football_content_layout=RelativeLayout homepage_card_item_football_team_a_image=ImageView homepage_card_item_football_team_a_text=TextView homepage_card_item_football_team_b_image=ImageView homepage_card_item_football_team_b_text=TextView homepage_card_item_football_score_text=TextView homepage_card_item_football_time_text=TextView homepage_card_item_football_enter_text=TextView",
        "homepage_widget_folder_panel: FolderPanel homepage_folder_panel_title=TextView homepage_folder_panel_edittext=EditText homepage_folder_panel_divivder_line=ImageView homepage_folder_panel_edittext_cancel_image=ImageView homeppage_folder_panel_widget_view=WidgetView folder_up_trigger=ScrollTriggerView folder_bottom_trigger=ScrollTriggerView",
        "html5_video_loading_progress: View",
        "initial_loading: merge textView2=TextView textView3=TextView version_name=TextView initial_loading_1=ImageView initial_loading_2=ImageView initial_loading_3=ImageView initial_loading_4=ImageView initial_loading_5=ImageView initial_loading_6=ImageView init_message=TextView",
        "menu_bar: LinearLayout menulist=ListView menu_icon_item_container=LinearLayout menu_icon_bookmark=ImageView menu_icon_refresh=ImageView menu_icon_modetype=ImageView menu_icon_vertical_split1=ImageView menu_icon_horizontal_split1=ImageView menu_icon_horizontal_split2=ImageView",
        "menu_bar_item: View menu_item_text=TextView menu_item_more_button=ImageView",
        "menu_dialog_layout: RelativeLayout controlbar_layout=ControlBarLayout menubarbar_layout=MenuBarContainerLayout inputurl_layout=ViewWebSch",
        "multiwindow_manager_ex: merge content=RelativeLayout new_window_button=Button frame=SAnimLinearLayout controlbar=View",
        "mynavi_edit: AddWidgetLayout Browser_TitleBar=TextView mynavi_url=EditText mynavi_edit_layout=View mynavi_ok_button=Button container=BookmarkTabContainer controlbar=BarLayout",
        "page_top_bottom_button: merge page_top=ImageView page_top_tips=LinearLayout tip_content=TextView",
        "plugin_needdownload_day: View plugin_tv=TextView plugin_btn=Button",
        "plugin_needdownload_night: View plugin_tv=TextView plugin_btn=Button",
        "plugin_downloading_day: View plugin_tv=TextView plugin_btn=Button plugin_progressbar=ProgressBar",
        "plugin_downloading_night: View plugin_tv=TextView plugin_btn=Button plugin_progressbar=ProgressBar",
        "plugin_downloadfail_day: View plugin_tv=TextView plugin_btn=Button",
        "plugin_downloadfail_night: View plugin_tv=TextView plugin_btn=Button",
        "popmenu_item: TextView",
        "progress_dlg_content: View message=TextView",
        "searchdialog: RelativeLayout search_engine_list=LinearLayout engine_list_cover=View search_bar_input=RelativeLayout search_input_list=WebsiteSearchListView search_input_cancle=TextView search_bar_editText=UCEditText search_engine_downicon=ImageView clear_button=ImageView address_bar_view=ImageView search_engine_text=TextView search_engine_divider=ImageView search_engine_icon_layout=View search_engine_icon=ImageView search_engine_list_icon=RelativeLayout search_bar_textView=TextView",
        "uc_custom_dialog_mediaplay: View msg=TextView",
        "uc_custom_dialog_download: View uc_download_head=View uc_download_icon=ImageView editfilename=EditText filesize=TextView uc_download_download=RelativeLayout download=TextView storeage=TextView uc_download_cancel=View cancel=TextView uc_download_divider2=ImageView",
        "uc_custom_dialog_downloadandplay: View uc_download_head=View uc_download_icon=ImageView editfilename=EditText filesize=TextView uc_download_download=RelativeLayout download=TextView storeage=TextView uc_download_play=View play=TextView uc_download_cancel=View cancel=TextView uc_download_divider2=ImageView uc_download_divider3=ImageView",
        "uc_custom_dialog_h5_download: View uc_download_head=View uc_download_icon=ImageView editfilename=EditText filesize=TextView uc_download_download=RelativeLayout download=TextView storeage=TextView uc_download_play=View play=TextView uc_download_cancel=View cancel=TextView uc_download_divider2=ImageView uc_download_divider3=ImageView",
        "uc_custom_dialog_downloadandcloud: View uc_download_head=View uc_download_icon=ImageView editfilename=EditText filesize=TextView uc_download_download=RelativeLayout download=TextView storeage=TextView uc_download_cloud=View cloud=TextView uc_download_cancel=View cancel=TextView uc_download_divider2=ImageView uc_download_divider3=ImageView",
        "uc_custom_dialog_previeworplay: View uc_download_head=View uc_download_icon=ImageView editfilename=EditText filesize=TextView uc_download_download=RelativeLayout download=TextView storeage=TextView uc_preview_or_play=View preview_or_play=TextView uc_download_cloud=View cloud=TextView uc_download_divider3=ImageView uc_download_divider4=ImageView",
        "uc_media_palyer: UcMediaPlayer media_player_surface_layout=UCSurfaceLayout media_player_surface_view=SurfaceView media_player_top_layout=RelativeLayout media_player_name_text=TextView media_player_clock_text=TextView media_player_download=ImageView media_player_electric_power_image=ImageView media_player_switch_button=ImageButton media_player_exit_button=ImageView media_player_center_play_button=Button media_player_loading_view=RotateView buffering_percent=TextView media_player_bottom_layout=RelativeLayout media_player_play_pause_button=ImageButton media_player_seekbar_position=SeekBar media_player_now_time_text=TextView media_player_total_time_text=TextView media_player_slide_position_volume_layout=RelativeLayout media_player_slide_volume_layout=LinearLayout media_player_slide_volume_text=TextView media_player_slide_volume_image=ImageView media_player_slide_position_text=TextView download_toast=LinearLayout download_toast_head=TextView",
    };

    @Test
    public void everyLayoutHoldsTheViewsTheCodeLooksUp() throws Exception {
        // setup() runs the activity through create, start and resume so it can serve as the
        // inflation context and parent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The factory goes on a clone so the activity's own inflater is left untouched; an
        // inflater accepts a factory only once.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            // The inflater asks Factory2 about every tag it meets before creating the view itself.
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Names without a dot, such as TextView, and android.* names are framework views:
                // null lets the inflater build them itself.
                if (!name.contains(".") || name.startsWith("android.")) {
                    return null;
                }
                // the app's own view class: a plain frame that remembers the tag name
                FrameLayout frame = new FrameLayout(context, attrs);
                // The tag keeps the full class name for describe and isA, since the frame's own
                // class says nothing about it.
                frame.setTag(name);
                return frame;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The older entry point forwards with no parent, so both paths swap views the same
                // way.
                return onCreateView(null, name, context, attrs);
            }
        });
        // Every entry is checked in one test method, so the first failing layout stops the rest.
        for (String line : LOOKUPS) {
            // For "popmenu_item: TextView" this gives popmenu_item, and parts below becomes just
            // [TextView].
            String layout = line.substring(0, line.indexOf(':'));
            // trim drops the space after the colon; pieces must be separated by single spaces, as
            // a double space yields an empty part and no R field has that name.
            String[] parts = line.substring(line.indexOf(':') + 1).trim().split(" ");
            // The layout name is looked up as a field of R.layout; a name missing there throws and
            // fails the test.
            int layoutId = R.layout.class.getField(layout).getInt(null);
            View root;
            // A merge layout has no root of its own and Android inflates it only into a parent
            // with attachToRoot true, so a RelativeLayout holds its children, lookups run on that,
            // and no root type is checked.
            if ("merge".equals(parts[0])) {
                RelativeLayout parent = new RelativeLayout(activity);
                // The parent also decides which kind of layout parameters the merged children are
                // given.
                inflater.inflate(layoutId, parent, true);
                root = parent;
            } else {
                // With no parent the returned view is the layout's own root.
                root = inflater.inflate(layoutId, null);
                // The message names what was actually built; a listed root of View passes for any
                // root, since every class chain reaches View.
                assertTrue(layout + " root " + describe(root), isA(root, parts[0]));
            }
            // Index 0 is the root type, so lookups start at 1.
            for (int i = 1; i < parts.length; i++) {
                String[] lookup = parts[i].split("=");
                // Each id is resolved by name on R.id and searched for in the root and all its
                // descendants.
                View view = root.findViewById(R.id.class.getField(lookup[0]).getInt(null));
                // A null result means the layout has no view with that id.
                assertNotNull(layout + " has no " + lookup[0], view);
                // Fails with both the found and the expected type when the view is of the wrong
                // kind.
                assertTrue(layout + ": " + lookup[0] + " is " + describe(view) + ", not " + lookup[1], isA(view, lookup[1]));
            }
        }
    }

    private static String describe(View view) {
        // A factory-made frame is described by its tagged class name, any other view by its real
        // class name.
        return view.getTag() instanceof String ? (String) view.getTag() : view.getClass().getName();
    }

    /** True when the view (or the app class it stands for) is or extends a class of that simple name. */
    private static boolean isA(View view, String simpleName) {
        // Starts from the view's real class; for a view built by the framework this is all there
        // is.
        Class<?> c = view.getClass();
        // A String tag is read as the name of the class the view was made for.
        if (view.getTag() instanceof String) {
            String name = (String) view.getTag();
            // A match on the simple name needs no class loading: a tag ending in .DownloadItemView
            // matches DownloadItemView at once.
            if (name.endsWith("." + simpleName)) {
                return true;
            }
            try {
                // Otherwise the named class is loaded so its superclasses can be walked; an app
                // class extending RelativeLayout then passes a RelativeLayout check.
                c = Class.forName(name);
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded matches nothing beyond its own simple name.
                return false;
            }
        }
        // Walks from the class up to Object comparing simple names only: an EditText passes a
        // TextView check because EditText extends TextView. Interfaces are not looked at, and a
        // same-named class in another package would also match.
        for (; c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }
}
