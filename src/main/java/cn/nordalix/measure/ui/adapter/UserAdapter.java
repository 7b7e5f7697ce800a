/*
 * Lists users by real name and shows a section letter above the first user of each run that shares
 * a spell's first character. getView gets the row's first character from getSectionLetter.
 * getPositionForLetter then scans from the top for the first user whose spell starts with that
 * character, and the letter is shown only when that user is the row itself.
 */
package cn.nordalix.measure.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.nordalix.framework.util.UuidUtils;
import cn.nordalix.measure.R;
import cn.nordalix.measure.db.model.User;

import java.util.List;

public class UserAdapter extends ArrayAdapter<User> {
    private List<User> users;
    private int resourceId;
    private Context context;

    public UserAdapter(Context context, int textViewResourceId, List<User> users) {
        super(context, textViewResourceId, users);
        this.context = context;
        this.resourceId = textViewResourceId;
        this.users = users;
    }

    class ViewHolder {
        TextView letterView;
        TextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = users.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(resourceId, null);
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_person_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int section = getSectionLetter(position);
        int prePosititon = getPositionForLetter(section);
        // For the spells "Li", "Liu" and "Ma", rows 0 and 2 show L and M, while row 1 finds
        // position 0 and hides its letter.
        if (position == prePosititon) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(user.getSpell().substring(0, 1));
        } else {
            holder.letterView.setVisibility(View.GONE);
        }

        holder.nameView.setText(user.getReal_name());

        return convertView;
    }

    public int getSectionLetter(int position) {
        String spell = users.get(position).getSpell();
        int letter = 0;
        if (!UuidUtils.isEmpty((spell))) {
            letter = spell.charAt(0);
        }
        return letter;
    }

    /**
     * Runs a linear scan on each call, so every bound row costs time in proportion to the list
     * length. The stored spell is uppercased before its first character is compared, and the
     * method returns -1 when nothing matches.
     */
    public int getPositionForLetter(int letter) {
        for (int i = 0; i < getCount(); i++) {
            if (users.get(i).getSpell().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }
}
