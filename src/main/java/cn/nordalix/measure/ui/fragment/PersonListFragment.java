/*
 * Lists users for a person picker, sorted by a spelling key derived from each name, with a letter
 * side bar to jump and a keyword filter. Tapping a row reports the user's ID to the hosting
 * SelectPersonActivity. onCreateView calls initData before initViews, because the adapter is built
 * over the already-filled displayedUsers. Role type 20 loads repairers for the session task, and
 * 60 loads users assignable to an area and category. filterUsers refills displayedUsers from
 * allUsers in place.
 */
package cn.nordalix.measure.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.widget.ListSideBar;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.FixingPresetManager;
import cn.nordalix.measure.biz.area.SessionState;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.db.model.User;
import cn.nordalix.measure.ui.activity.biz.SelectPersonActivity;
import cn.nordalix.measure.ui.adapter.UserAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonListFragment extends BaseFragment {
    private SelectPersonActivity selectPersonActivity;
    private TextView sideBarDialog;
    private ListView listView;
    private ListSideBar sideBar;
    private UserAdapter adapter;
    private View rootView;
    private Context context;
    private Long areaId;
    private String categoryKey;

    /**
     * The same list instance is handed to the adapter, so it is always cleared and refilled rather
     * than replaced.
     */
    private List<User> displayedUsers = new ArrayList<>();
    private List<User> allUsers = new ArrayList<>();
    /**
     * Without arguments the role type stays at 20. A bundle without the role key gives 0 from
     * getInt, which matches neither branch and leaves the list empty.
     */
    private Integer roleType = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_list, container, false);
        context = getActivity();

        initData();
        initViews();

        return rootView;
    }

    private void initData() {
        selectPersonActivity = (SelectPersonActivity) getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            roleType = bundle.getInt("ARG_KEY_TASK_ROLE_TYPE");
            areaId = bundle.getLong("AREA_ID", MeasureConstants.INVALID_ID);
            categoryKey = bundle.getString("CATEGORY_KEY");
        }
        Long taskId = SessionState.getInstance().getTaskId();

        if (roleType.equals(20)) {
            allUsers = UserManager.getInstance().listRepairers(taskId);
        } else if (roleType.equals(60)
                && areaId != MeasureConstants.INVALID_ID && !TextUtils.isEmpty(categoryKey)) {
            allUsers = FixingPresetManager.getInstance().getAssignableUsers(taskId, areaId, categoryKey);
        }
        for (User user : allUsers) {
            // A name whose first Latin letter is found immediately gives that letter in upper
            // case; for example, "Li Na" gives "L". A name that yields nothing gets "#".
            String spell = getSpellInitials(user.getReal_name()).toUpperCase();
            if (UuidUtils.isEmpty(spell)) {
                user.setSpell("#");
            } else {
                user.setSpell(spell);
            }
        }
        // Sorting uses String.compareTo on the spell key, so "#" (code 35) comes before any
        // upper-case letter (65 and up).
        Collections.sort(allUsers, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSpell((User) o1, (User) o2);
            }

            public int compareSpell(User o1, User o2) {
                return o1.getSpell().compareTo(o2.getSpell());
            }
        });
        displayedUsers.addAll(allUsers);
    }

    private void initViews() {
        sideBar = (ListSideBar) rootView.findViewById(R.id.side_bar_person_list);
        sideBarDialog = (TextView) rootView.findViewById(R.id.tv_side_bar_dialog);
        sideBar.setDialogTextView(sideBarDialog);
        listView = (ListView) rootView.findViewById(R.id.lv_corrective_list);
        adapter = new UserAdapter(context, R.layout.item_person, displayedUsers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes displayedUsers, which is the adapter's own list, so it
                // stays correct after filtering.
                User user = displayedUsers.get(position);
                if (selectPersonActivity != null) {
                    selectPersonActivity.returnUserId(user.getId());
                }
            }
        });
        sideBar.setLetters();
        sideBar.setOnTouchItemChangedListener(new ListSideBar.OnTouchItemChangedListener() {
            @Override
            public void onItemTouched(ListSideBar.SideBarItem item) {
                // Jumps to the first user whose key starts with the touched letter. If no user
                // matches, the list position is left unchanged.
                for (int i = 0; i < displayedUsers.size(); i++) {
                    String spell = displayedUsers.get(i).getSpell();
                    if (!UuidUtils.isEmpty(spell) && String.valueOf(spell.charAt(0)).toUpperCase().equals(item.getText())) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        });
    }

    public void filterUsers(String keyword) {
        displayedUsers.clear();
        // An empty keyword restores every user. Otherwise matching is a case-sensitive substring
        // test on the real name, and the sorted order is kept.
        if (UuidUtils.isEmpty(keyword)) {
            displayedUsers.addAll(allUsers);
        } else {
            List<User> filteredUsers = new ArrayList<>();
            for (User user : allUsers) {
                if (user.getReal_name().contains(keyword)) {
                    filteredUsers.add(user);
                }
            }
            displayedUsers.addAll(filteredUsers);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 遇到英文字母时返回该字母的大写，否则返回各字符拼音的拼接
     *
     * @param chineseStr 汉字串
     * @return 大写英文字母或拼音串
     */
    private static String getSpellInitials(String chineseStr) {
        // Scans the name one character at a time. The first Latin letter returns at once and drops
        // any pinyin built so far; for example, a Chinese character followed by "A" gives "A".
        // Characters with no pinyin reading add nothing.
        StringBuilder spellBuilder = new StringBuilder();
        for (int i = 0; i < chineseStr.length(); i++) {
            if (String.valueOf(chineseStr.charAt(i)).matches("[A-Za-z]")) {
                return String.valueOf(chineseStr.charAt(i)).toUpperCase();
            }
            String[] strings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chineseStr.charAt(i));
            if (strings != null && strings.length > 0) {
                for (String s : strings) {
                    spellBuilder.append(s);
                }
            }
        }
        return spellBuilder.toString();
    }
}
