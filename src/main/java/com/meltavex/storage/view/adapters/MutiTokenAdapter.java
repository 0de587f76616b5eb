package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.token.TokenVO;

import java.util.List;

/**
 * ListView adapter of the token screen when several tokens are current: each row shows the
 * client, the object, the token and the time it has left ("mm : ss").
 */
public class MutiTokenAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<TokenVO> mTokens;

    public MutiTokenAdapter(Context context, List<TokenVO> tokens) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTokens = tokens;
    }

    @Override
    public int getCount() {
        return mTokens != null ? mTokens.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mTokens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mTokens.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.muti_token_item, parent, false);
            holder = new Holder();
            holder.client = (TextView) convertView.findViewById(R.id.muti_token_application_name);
            holder.info = (TextView) convertView.findViewById(R.id.muti_token_object_info);
            holder.token = (TextView) convertView.findViewById(R.id.muti_token_value);
            holder.time = (TextView) convertView.findViewById(R.id.muti_token_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TokenVO token = mTokens.get(position);
        holder.client.setText(token.clientName);
        if (token.objectName == null) {
            holder.info.setText(R.string.token_for_update);
        } else {
            holder.info.setText(String.format(mContext.getString(R.string.single_token_hint), token.objectName));
        }
        holder.token.setText(token.token);
        long remainingTime = token.expiration_timestamp - System.currentTimeMillis() / 1000;
        if (remainingTime > 0) {
            holder.time.setText(String.format("%02d : %02d", remainingTime / 60, remainingTime % 60));
        } else {
            holder.time.setText("00 : 00");
        }
        return convertView;
    }

    private static class Holder {
        TextView client;
        TextView info;
        TextView token;
        TextView time;
    }
}
