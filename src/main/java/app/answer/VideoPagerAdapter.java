/*
 * Supplies a list of fragments to a pager and decides which pages survive a data change. Each
 * fragment's item ID is its hashCode, and the constructor fills two sparse maps from that ID to
 * the fragment's index as a string. getItemPosition compares a page's entries in the two maps.
 */
package app.answer;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<BaseTrackedFragment> fragments;
    private SparseArray<String> updatePositions;
    private SparseArray<String> initPositions;

    public VideoPagerAdapter(FragmentManager fragmentManager, List<BaseTrackedFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.updatePositions = new SparseArray<>();
        this.initPositions = new SparseArray<>();
        fillCurrentPositions();
        fillInitialPositions();
    }

    /**
     * Both fill methods are private and run only from the constructor, so the maps start
     * identical: three fragments give each map {hashA:"0", hashB:"1", hashC:"2"}.
     */
    private void fillCurrentPositions() {
        updatePositions.clear();
        for (int i = 0; i < fragments.size(); i++) {
            updatePositions.put((int) getItemId(i), String.valueOf(i));
        }
    }

    private void fillInitialPositions() {
        initPositions.clear();
        for (int i = 0; i < fragments.size(); i++) {
            initPositions.put((int) getItemId(i), String.valueOf(i));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // getItemId returns this hashCode as a long, and the fill methods cast it back to int, so
        // the keys match. An ID missing from the initial map drops the page. An ID found in both
        // maps keeps the page only when the two indexes are equal.
        final int id = object.hashCode();
        final String initIdx = initPositions.get(id);
        if (initIdx == null) {
            return POSITION_NONE;
        }
        String updateIdx = null;
        for (int i = 0, size = updatePositions.size(); i < size; i++) {
            int key = updatePositions.keyAt(i);
            if (key == id) {
                updateIdx = updatePositions.get(key);
                break;
            }
        }
        if (updateIdx == null) {
            return POSITION_UNCHANGED;
        }
        return initIdx.equals(updateIdx) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        return (long) fragments.get(position).hashCode();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
