/*
 * Compound view that shows an issue status as a colored indicator next to a colored label. Each
 * constructor inflates the layout into this LinearLayout and binds both children. setIssueState
 * then maps an integer code to a drawable, a string and a text color.
 */
package cn.nordalix.measure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.measure.R;

/**
 * 问题界面显示问题通用状态的组件
 */
public class IssueStateView extends LinearLayout {

    /**
     * Visible to subclasses. Both views are bound in bindViews and stay null until it has run.
     */
    protected ImageView stateColorView;
    protected TextView stateMessageView;

    public IssueStateView(Context context) {
        super(context);
        bindViews();
    }

    public IssueStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public IssueStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    private void bindViews() {
        // Inflating with this view as root attaches the layout's children directly. That is why
        // findViewById on this view finds them on the next lines.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_issue_state_view, this);

        stateColorView = findViewById(R.id.iv_issue_state_color);
        stateMessageView = findViewById(R.id.tv_issue_state_message);
        // Each new instance starts with the state-0 drawable, text and color already applied.
        setIssueState(0);
    }

    public void setIssueState(int state) {
        // Codes 0 to 5 each set the drawable, the text and the color together. Any other code
        // falls to default and leaves the current look unchanged; for example, setIssueState(9)
        // after setIssueState(2) still shows state 2.
        switch (state) {
            case 0: {
                stateColorView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_issue_status_record));
                stateMessageView.setText(getResources().getString(R.string.record));
                stateMessageView.setTextColor((getResources().getColor(
                        R.color.issue_status_record)));
            }
            // The break sits after the braced block. Without it, case 0 would fall through into
            // case 1 and end with the wait-appoint look.
            break;
            case 1: {
                stateColorView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_issue_status_wait_appoint));
                stateMessageView.setText(getResources().getString(R.string.wait_appoint));
                stateMessageView.setTextColor((getResources().getColor(
                        R.color.issue_status_wait_appoint)));
            }
            break;
            case 2: {
                stateColorView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_issue_status_wait_repair));
                stateMessageView.setText(getResources().getString(R.string.wait_repair));
                stateMessageView.setTextColor((getResources().getColor(
                        R.color.issue_status_wait_repair)));
            }
            break;
            case 3: {
                stateColorView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_issue_status_wait_audit));
                stateMessageView.setText(getResources().getString(R.string.wait_audit));
                stateMessageView.setTextColor((getResources().getColor(
                        R.color.issue_status_wait_audit)));
            }
            break;
            case 4: {
                stateColorView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_issue_status_pass_audit));
                stateMessageView.setText(getResources().getString(R.string.pass_audit));
                stateMessageView.setTextColor((getResources().getColor(
                        R.color.issue_status_pass_audit)));
            }
            break;
            case 5: {
                stateColorView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_issue_status_cancel));
                stateMessageView.setText(getResources().getString(R.string.had_cancel));
                stateMessageView.setTextColor((getResources().getColor(
                        R.color.issue_status_cancel)));
            }
            break;
            default:
                break;
        }
    }

}
