/*
 * Chooses the fragment class name for a bottom tab, either from a tab's key or from a fixed
 * position. flag is a constant matching none of the values it is compared with, so each nested
 * choice on it resolves to GuessVideoFragment. AppConfig.reviewing decides between two classes for
 * the lottery and personal pages.
 */
package app.answer;

import android.os.Bundle;

import java.util.List;
import java.util.Objects;

public class TabRouter {

    /**
     * fragment是根据Tab里面的数据来构建的
     *   通过key来确定fragment，key目前有 key_answer_page  key_h5_page  key_my_page  key_task_page
     */
    public static String getTabClassName(List<TabItem.Entry> tabs, int position, Bundle bundle) {

        // "com.guess.video" equals none of the compared strings, so videoFragment here is
        // GuessVideoFragment.
        String flag = "com.guess.video";
        String videoFragment = Objects.equals(flag, "com.draw.guess") ?
                GuessVideoFragment3.class.getName() :
                (Objects.equals(flag, "com.suppose.gourmet") ?
                        GuessVideoFragment4.class.getName() :
                        (Objects.equals(flag, "com.picture.contrast") ?
                                PictureVideoFragment.class.getName() :
                                (Objects.equals(flag, "com.funny.emoji") ?
                                        GuessVideoFragment2.class.getName() :
                                        GuessVideoFragment.class.getName())));

        // A null or empty tab list falls back to the video fragment without reading position.
        if (tabs == null || tabs.size() == 0) {
            return videoFragment;
        }

        // position must be a valid index into tabs, or get throws IndexOutOfBoundsException. Keys
        // not listed below fall to the video fragment.
        Logger.log("TabIndexHelperTag", "position--" + position + "--getTabName " + tabs.get(position).title);
        String tabName = tabs.get(position).key;
        String name;
        switch (tabName) {
            case "key_task_page":
                name = TaskPage.class.getName();
                break;
            case "key_answer_page":
                name = Objects.equals(flag, "com.draw.guess") ?
                        GuessVideoFragment3.class.getName() :
                        (Objects.equals(flag, "com.suppose.gourmet") ?
                                GuessVideoFragment4.class.getName() :
                                (Objects.equals(flag, "com.picture.contrast") ?
                                        PictureVideoFragment.class.getName() :
                                        (Objects.equals(flag, "com.funny.emoji") ?
                                                GuessVideoFragment2.class.getName() :
                                                GuessVideoFragment.class.getName())));
                break;
            case "key_h5_page":
                // When reviewing is 1, VideoTabFragment replaces LotteryHomeFragment here, and
                // AccountFragment replaces PersonalFragment below.
                name = AppConfig.reviewing == 1 ? VideoTabFragment.class.getName() : LotteryHomeFragment.class.getName();
                break;
            case "key_my_page":
                name = AppConfig.reviewing == 1 ? AccountFragment.class.getName() : PersonalFragment.class.getName();
                break;
            default:
                name = videoFragment;
        }
        return name;
    }


    /**
     * Fixed order: 0 video, 1 lottery, 2 task, 3 personal. Any other position returns the video
     * fragment. Only position 1 writes to bundle, putting AppConfig.prefix under url, so bundle
     * must be non-null for that case.
     */
    public static String getPageClassName(int position, Bundle bundle) {

        String flag = "com.guess.video";
        String videoFragment = Objects.equals(flag, "com.draw.guess") ?
                GuessVideoFragment3.class.getName() :
                (Objects.equals(flag, "com.suppose.gourmet") ?
                        GuessVideoFragment4.class.getName() :
                        (Objects.equals(flag, "com.picture.contrast") ?
                                PictureVideoFragment.class.getName() :
                                GuessVideoFragment.class.getName()));

        switch (position) {
            case 1:
                bundle.putString("url", AppConfig.prefix);
                return AppConfig.reviewing == 1 ? VideoTabFragment.class.getName() : LotteryHomeFragment.class.getName();
            case 2:
                return TaskPage.class.getName();
            case 3:
                return AppConfig.reviewing == 1 ? AccountFragment.class.getName() : PersonalFragment.class.getName();
            case 0:
                return Objects.equals(flag, "com.draw.guess") ?
                        GuessVideoFragment3.class.getName() :
                        (Objects.equals(flag, "com.suppose.gourmet") ?
                                GuessVideoFragment4.class.getName() :
                                (Objects.equals(flag, "com.picture.contrast") ?
                                        PictureVideoFragment.class.getName() :
                                        (Objects.equals(flag, "com.funny.emoji") ?
                                                GuessVideoFragment2.class.getName() :
                                                GuessVideoFragment.class.getName())));
        }
        // Reached for positions outside 0 to 3.
        return videoFragment;
    }
}
