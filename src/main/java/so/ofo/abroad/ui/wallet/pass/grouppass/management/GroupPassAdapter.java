/*
 * RecyclerView adapter for the group pass management screen. Row 0 is a header with the pass name,
 * expiry and a cancel or quit button; the last row is a footer with add-more, share and
 * learn-more; the rows between are member rows or "add" slots. The row count comes from the list
 * size for members and from the first entry's getNums() for the organizer, plus two. Every user
 * action goes up through TrackingCallback, so setListener must be called before taps do anything.
 * The adapter also remembers one open sliding row so that opening another row closes it.
 */
package so.ofo.abroad.ui.wallet.pass.grouppass.management;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.GroupListBean;
import so.ofo.abroad.bean.PassInfo;
import so.ofo.abroad.bean.PassPolicy;
import so.ofo.abroad.callback.TrackingCallback;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.CircleTransform;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.widget.ButtonLoadingView;
import so.ofo.abroad.widget.SlidingButtonView;

public class GroupPassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SlidingButtonView.SlidingButtonListener {
    /**
     * These view-type ids only need to differ from each other.
     */
    private static final int TYPE_HEAD = 10002;
    private static final int TYPE_ITEM = 10001;

    private static final int TYPE_FOOT = 10000;

    private Context context;

    private TrackingCallback listener;

    private List<GroupListBean> groupList;

    /**
     * Set when a SlidingButtonView reports itself attached and cleared by closeOpenItem; it is the
     * only row closeOpenItem can collapse.
     */
    private SlidingButtonView openItem = null;

    private PassPolicy policy;


    /**
     * The group price list size plus one; the footer enables add-more only while firstNums is
     * below it.
     */
    private int maxMembers;

    /**
     * Taken once from the list size, so positions 1..memberCount are member rows and any later
     * positions before the footer are add slots.
     */
    private int memberCount;

    /**
     * The first entry's getNums(), read once here and used for the add-more check.
     */
    private int firstNums;

    public GroupPassAdapter(Context context, PassPolicy passPolicy) {
        this.context = context;
        policy = passPolicy;
        if (this.policy != null) {
            // memberCount and firstNums are fixed in this constructor, so later changes to the
            // list do not update them.
            groupList = this.policy.getGroupListBeans();
            if (!groupList.isEmpty()) {
                memberCount = groupList.size();
                firstNums = groupList.get(0).getNums();
            }
            // Example: 3 group prices give maxMembers 4.
            maxMembers = this.policy.getGroupPrice().size() + 1;
        } else {
            groupList = new ArrayList<>();
        }
    }

    public void setListener(TrackingCallback listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header and the last position is the footer; every other
        // position is an item row.
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOT;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new GroupPassHeaderHolder(LayoutInflater.from(context).inflate(R.layout.group_pass_header, parent, false));
        } else if (viewType == TYPE_FOOT) {
            return new GroupPassFooterHolder(LayoutInflater.from(context).inflate(R.layout.group_pass_footer, parent, false));
        } else {
            return new GroupPassViewHolder(LayoutInflater.from(context).inflate(R.layout.group_pass_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupPassViewHolder) {
            final GroupPassViewHolder viewHolder = (GroupPassViewHolder) holder;
            // Example: an organizer with nums 4 and two list entries has 6 rows: the header,
            // members at positions 1 and 2, add slots at 3 and 4, and the footer at 5.
            if (position <= memberCount) {
                viewHolder.slidingItem.setVisibility(View.VISIBLE);
                viewHolder.addLayout.setVisibility(View.GONE);
                // The header takes position 0, so list index = position − 1.
                final int index = position - 1;
                if (index >= 0) {
                    final GroupListBean groupListBean = groupList.get(index);
                    if (groupListBean != null) {
                        //设置名字
                        if (!TextUtils.isEmpty(groupListBean.getName())) {
                            viewHolder.nameText.setText(groupListBean.getName());
                        } else {
                            String mobile = groupListBean.getTel();
                            // With no name, the row shows the default username plus the last four
                            // digits of the phone number; for example, tel "5551234567" adds
                            // "4567". A null number or one shorter than four characters shows the
                            // default name alone.
                            if (mobile != null && mobile.length() >= 4) {
                                viewHolder.nameText.setText(StringUtils.getString3(R.string.default_username) + mobile.substring(mobile.length() - 4, mobile.length()));
                            } else {
                                viewHolder.nameText.setText(StringUtils.getString3(R.string.default_username));
                            }
                        }
                        //设置是不是organizer或者sent invitation
                        if (groupListBean.getStatus() == 99) {
                            viewHolder.identityText.setText(StringUtils.getString3(R.string.group_pass_organizer));
                        } else if (groupListBean.getReceiver_id() == 0) {
                            viewHolder.identityText.setText(StringUtils.getString3(R.string.group_pass_invite_send));
                        } else {
                            viewHolder.identityText.setText("");
                        }
                        //设置头像
                        Picasso.with(context).load(TextUtil.defaultToHttp(groupListBean.getImg())).placeholder(R.mipmap.default_user_icon).transform(new CircleTransform()).error(R.mipmap.default_user_icon).into(viewHolder.portrait);
                    }
                    // Sets the row content to the full screen width.
                    viewHolder.itemLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
                    //判断是否是organizer
                    if (isOrganizer()) {
                        // The delete control is shown only to the organizer and never on list
                        // index 0.
                        if (index == 0) {
                            viewHolder.deleteText.setVisibility(View.GONE);
                        } else {
                            viewHolder.deleteText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.deleteText.setVisibility(View.GONE);
                    }

                    viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            //删除
                            if (index > 0 && listener != null) {
                                listener.onProgress(index);
                                Analytics.trackClick("GroupPassManagement", "remove");
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            //恢复所有item为缩回状态
                            if (hasOpenItem()) {
                                closeOpenItem();
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            } else {
                // Add slot: it collapses any open row, then asks the listener to start adding
                // through onStart.
                viewHolder.addLayout.setVisibility(View.VISIBLE);
                viewHolder.slidingItem.setVisibility(View.GONE);
                viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        //恢复所有item为缩回状态
                        if (hasOpenItem()) {
                            closeOpenItem();
                        }
                        if (listener != null) {
                            listener.onStart();
                            Analytics.trackClick("GroupPassManagement", "manage_member");
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        } else if (holder instanceof GroupPassHeaderHolder) {
            GroupPassHeaderHolder headerHolder = (GroupPassHeaderHolder) holder;
            // policy is non-null here: with a null policy, groupList is a new empty list, so
            // getItemCount returns 0 and no header is ever bound.
            final PassInfo passInfo = policy.getPassInfo();
            if (passInfo != null) {
                headerHolder.nameText.setText(passInfo.getName());
                headerHolder.expireText.setText(passInfo.getDate());
                // The button is visible in both branches; only the non-organizer's text changes to
                // quit, and the organizer keeps the layout's text.
                if (isOrganizer()) {
                    headerHolder.cancelButton.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.cancelButton.setVisibility(View.VISIBLE);
                    headerHolder.cancelButton.setText(R.string.group_pass_quit);
                }
                headerHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        if (listener != null) {
                            // The organizer's tap sends the expiry date and policy id to onInfo;
                            // anyone else's sends the policy id to onStatus and records "quit".
                            // Both paths then record "cancel_pass".
                            if (isOrganizer()) {
                                listener.onInfo(passInfo.getDate(), String.valueOf(passInfo.getPolicyId()));
                            } else {
                                //quit
                                listener.onStatus(String.valueOf(passInfo.getPolicyId()));
                                Analytics.trackClick("GroupPassManagement", "quit");
                            }
                            Analytics.trackClick("GroupPassManagement", "cancel_pass");
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        } else if (holder instanceof GroupPassFooterHolder) {
            GroupPassFooterHolder footerHolder = (GroupPassFooterHolder) holder;
            // For a non-organizer, the add-more button's visibility is not touched and keeps the
            // layout default.
            if (isOrganizer()) {
                footerHolder.addMoreButton.setVisibility(View.VISIBLE);
                // Example: maxMembers 4 with firstNums 4 disables the button; firstNums 3 enables
                // it.
                footerHolder.addMoreButton.setEnabled(firstNums < maxMembers);
                footerHolder.addMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        if (listener != null) {
                            listener.onFinish();
                        }
                        Analytics.trackClick("GroupPassManagement", "add_more_member");
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

            //设置分享
            if (isOrganizer()) {
                footerHolder.shareText.setVisibility(View.VISIBLE);
            } else {
                footerHolder.shareText.setVisibility(View.GONE);
            }
            //设置了解详情
            footerHolder.learnMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    PageJumper.toCommonWebview(context, StringUtils.getString3(R.string.group_pass_learn_more_url),
                            StringUtils.getString3(R.string.group_pass_about));
                    Analytics.trackClick("GroupPassManagement", "learn_more");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private boolean isOrganizer() {
        return policy != null && policy.getPassInfo() != null && policy.getPassInfo().isOrganizer();
    }

    @Override
    public int getItemCount() {
        // A non-organizer gets list size + 2 rows and the organizer gets the first entry's nums +
        // 2. An empty list gives 0 rows, so not even the header or footer appears.
        if (!isOrganizer()) {
            if (groupList != null && groupList.size() > 0) {
                return groupList.size() + 2;
            } else {
                return 0;
            }
        } else {
            if (groupList != null && groupList.size() > 0) {
                GroupListBean bean = groupList.get(0);
                return bean.getNums() + 2;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void onSlidingButtonAttached(View view) {
        //记录展开项
        openItem = (SlidingButtonView) view;
    }

    @Override
    public void onSlidingButtonOpened(SlidingButtonView view) {
        //若有其他的item展开则关闭其他item
        if (hasOpenItem() && openItem != view) {
            closeOpenItem();
        }
    }

    /**
     * Requires openItem to be non-null; every caller checks hasOpenItem first.
     */
    private void closeOpenItem() {
        //关闭展开的item
        openItem.closeMenu();
        openItem = null;
    }

    private Boolean hasOpenItem() {
        return (openItem != null) ? true : false;
    }

    /**
     * Returns the same list the adapter binds from, creating an empty one only if the field is
     * null.
     */
    public List<GroupListBean> getGroupList() {
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
        return groupList;
    }

    public class GroupPassHeaderHolder extends RecyclerView.ViewHolder {
        TextView cancelButton;

        TextView nameText;

        TextView expireText;

        public GroupPassHeaderHolder(View itemView) {
            super(itemView);
            cancelButton = (TextView) itemView.findViewById(R.id.tv_group_pass_cancel_button);
            nameText = (TextView) itemView.findViewById(R.id.tv_group_pass_name);
            expireText = (TextView) itemView.findViewById(R.id.tv_group_pass_expire);
        }
    }

    public class GroupPassFooterHolder extends RecyclerView.ViewHolder {

        TextView learnMoreText;

        TextView shareText;

        ButtonLoadingView addMoreButton;

        public GroupPassFooterHolder(View itemView) {
            super(itemView);
            learnMoreText = (TextView) itemView.findViewById(R.id.tv_group_pass_learn_more);
            shareText = (TextView) itemView.findViewById(R.id.group_pass_share_text);
            addMoreButton = (ButtonLoadingView) itemView.findViewById(R.id.group_pass_add_more_btn);
        }
    }

    public class GroupPassViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;

        ImageView portrait;

        TextView nameText;

        TextView numberText;

        TextView identityText;

        TextView deleteText;

        LinearLayout addLayout;

        SlidingButtonView slidingItem;

        public GroupPassViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_group_pass);
            portrait = (ImageView) itemView.findViewById(R.id.iv_member_portrait);
            nameText = (TextView) itemView.findViewById(R.id.tv_member_name);
            numberText = (TextView) itemView.findViewById(R.id.tv_ride_number);
            identityText = (TextView) itemView.findViewById(R.id.tv_member_identity);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            slidingItem = (SlidingButtonView) itemView.findViewById(R.id.pass_item);
            addLayout = (LinearLayout) itemView.findViewById(R.id.ll_group_pass_add);
            // Every holder registers this adapter as its sliding listener, so openItem tracking
            // covers all member rows.
            slidingItem.setSlidingButtonListener(GroupPassAdapter.this);
        }
    }


}
