/*
 * Binds a list of game gift packs to rows of an Android list, one inflated item layout per row,
 * with the name, validity period, description and an action button. Callers supply packs through
 * setPackList and the user's VIP level through setUserVipLev. getView compares that level with
 * each pack's VIP limit, status and remaining count to choose the button's text, colours and
 * whether it is enabled. Only an enabled "copy" button does anything: it puts the pack code on the
 * clipboard.
 */
package com.weldatra.paysdk.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.entity.GamePackInfo;
import com.weldatra.paysdk.listener.OnMultiClickListener;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MCHVIPPacksAdapter extends BaseAdapter {
    protected static final String TAG = "MCVIPPacksAdapter";
    /**
     * Starts empty so getCount returns 0 before setPackList is called; setPackList then keeps the
     * caller's list itself.
     */
    private List<GamePackInfo> packList = new ArrayList<GamePackInfo>();
    private LayoutInflater mInflater;
    private Activity activity;
    private List<ViewHolder> holderList=new LinkedList<ViewHolder>();

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old button state
     * until the next redraw; set it before setPackList to have the first bind use it.
     */
    public void setUserVipLev(int userVipLev) {
        this.userVipLev = userVipLev;
    }

    /**
     * Defaults to 0, so until set only packs with a VIP limit of 0 or less pass the check in
     * getView.
     */
    private int userVipLev;

    public MCHVIPPacksAdapter(Activity activity) {
        this.activity = activity;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Triggers a rebind of every visible row through getView.
     */
    public void setPackList(List<GamePackInfo> packList) {
        this.packList = packList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packList.size();
    }

    @Override
    public Object getItem(int position) {
        return packList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GamePackInfo gamePackInfo = packList.get(position);
        ViewHolder holder;
        // Views are looked up once per newly inflated row and cached in the tag; recycled rows
        // reuse the holder and only rebind the data below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(MCHInflaterUtils.getLayout(activity, "mch_item_packs"), null);
            holder.tvPackName = convertView
                    .findViewById(MCHInflaterUtils.getControl(activity, "txt_mch_pack_name"));
            holder.layoutPack= convertView
                    .findViewById(MCHInflaterUtils.getControl(activity, "layout_pack"));
            holder.tvPackEffective = convertView
                    .findViewById(MCHInflaterUtils.getControl(activity, "txt_mch_pack_effective"));
            holder.tvPackDesc = convertView
                    .findViewById(MCHInflaterUtils.getControl(activity, "txt_mch_pack_desc"));
            holder.btnReceivePack = convertView
                    .findViewById(MCHInflaterUtils.getControl(activity, "btn_mch_receive_pack"));
            convertView.setTag(holder);
            holderList.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvPackName.setText(gamePackInfo.getPackName());
        // An end time of "0" shows the long-term validity text; otherwise e.g. start "2020-01-01"
        // and end "2020-02-01" show as a start-to-end range.
        if(gamePackInfo.getEndTime().equals("0")){
            holder.tvPackEffective.setText("有效期：长期有效");
        }else{
            holder.tvPackEffective.setText("有效期：" + gamePackInfo.getStartTime() + "至" + gamePackInfo.getEndTime());
        }
        // The level check runs first. For example, level 2 with limit 3 always gives the grey
        // disabled "claim" button. At level 3 or above, status "1" gives an enabled grey "copy"
        // button. Any other status gives a disabled "all claimed" button when surplus is 0, else a
        // disabled "claim" button in white on blue.
        if(userVipLev >= gamePackInfo.getVipLimit()) {
            if(gamePackInfo.getPackStatus().equals("1")){
                holder.btnReceivePack.setEnabled(true);
                holder.btnReceivePack.setText("复制");
                holder.btnReceivePack.setTextColor(activity.getResources().getColor(
                        MCHInflaterUtils.getIdByName(activity, "color", "mch_hui")));
                holder.btnReceivePack.setBackgroundResource(MCHInflaterUtils.getDrawable(activity, "mch_btn_hui_bg"));
                // A new listener is set on every bind and captures this position's final
                // gamePackInfo, so a recycled row copies the code of the pack it now shows.
                holder.btnReceivePack.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Uses the android.content ClipboardManager, whose setText replaces the
                        // current clipboard text.
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(gamePackInfo.getPackCode());
                        ToastUtil.show(activity, "复制成功");
                    }
                });
            } else {
                if(gamePackInfo.getSurplus() == 0) {
                    holder.btnReceivePack.setEnabled(false);
                    holder.btnReceivePack.setText("已领完");
                    holder.btnReceivePack.setTextColor(activity.getResources().getColor(
                            MCHInflaterUtils.getIdByName(activity, "color", "mch_hui")));
                    holder.btnReceivePack.setBackgroundResource(MCHInflaterUtils.getDrawable(activity, "mch_btn_hui_bg"));
                } else {
                    holder.btnReceivePack.setEnabled(false);
                    holder.btnReceivePack.setText("领取");
                    holder.btnReceivePack.setTextColor(activity.getResources().getColor(
                            MCHInflaterUtils.getIdByName(activity, "color", "mch_bai")));
                    holder.btnReceivePack.setBackgroundResource(MCHInflaterUtils.getDrawable(activity, "mch_btn_lan_yuan1"));
                }
            }
        } else {
            holder.btnReceivePack.setEnabled(false);
            holder.btnReceivePack.setText("领取");
            holder.btnReceivePack.setTextColor(activity.getResources().getColor(
                    MCHInflaterUtils.getIdByName(activity, "color", "mch_hui")));
            holder.btnReceivePack.setBackgroundResource(MCHInflaterUtils.getDrawable(activity, "mch_btn_hui_bg"));
        }
        holder.tvPackDesc.setText(gamePackInfo.getPackDesc());
        return convertView;
    }



    /**
     * Holds the row's views so getView can avoid repeated findViewById calls; one instance is
     * stored as each inflated row's tag.
     */
    class ViewHolder{
        private GamePackInfo gamePackInfo;
        public View layoutPack;
        TextView tvPackEffective;
        TextView tvPackDesc;
        TextView tvPackName;
        TextView btnReceivePack;
    }
}
