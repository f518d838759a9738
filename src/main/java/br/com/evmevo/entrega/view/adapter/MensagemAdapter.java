/*
 * List adapter for chat messages that keeps its own list, chatMessageList, alongside the
 * ArrayAdapter's internal storage, and getCount and getItem read only that list. Each row is
 * inflated as an outgoing bubble when the message has a recipient and as an incoming one
 * otherwise. The row is then filled with the text and a formatted timestamp. Rows are disabled, so
 * they cannot be selected or clicked.
 */
package br.com.evmevo.entrega.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.model.Mensagem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MensagemAdapter extends ArrayAdapter<Mensagem> {
    private TextView chatText;
    private List<Mensagem> chatMessageList = new ArrayList();
    private LinearLayout singleMessageContainer;

    /**
     * Skips a message whose id matches one already in the list, so repeated delivery of the same
     * message adds one row. addAll and addAllVector do no such check.
     */
    public void add(Mensagem object) {
        for (int i = 0; i < chatMessageList.size(); i++) {
          if (chatMessageList.get(i).getId() == object.getId()){
              return;
          }
        }
        chatMessageList.add(object);
        super.add(object);
    }

    public MensagemAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return this.chatMessageList.size();
    }

    @Override
    public void addAll(@NonNull Collection<? extends Mensagem> collection) {
        chatMessageList.addAll(collection);
        super.addAll(collection);
    }

    public void addAllVector(Mensagem[] collection){
        ArrayList<Mensagem> lst = new ArrayList<>();
        Collections.addAll(lst, collection);
        // Appends only to chatMessageList and does not notify, so the ArrayAdapter's own list does
        // not grow while getCount still counts the new messages.
        chatMessageList.addAll(chatMessageList.size() , lst);

    }

    @Override
    public void clear() {
        chatMessageList.clear();
        super.clear();
    }

    @Override
    public Mensagem getItem(int index) {
        return this.chatMessageList.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Mensagem coment = getItem(position);
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused.
        View row = inflater.inflate(getRowLayoutId(coment.getPara()), parent, false);
        singleMessageContainer = (LinearLayout) row.findViewById(R.id.singleMessageContainer);



            chatText = (TextView) row.findViewById(R.id.singleMessage);
            chatText.setText(coment.getTexto());

        // Formats as year-month-day followed by the 24-hour hour and minute, in the device's
        // default time zone.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        TextView timeStamp = (TextView) row.findViewById(R.id.singleMessageDateTime);

        Date now = coment.getData();
            timeStamp.setText( sdfDate.format(now));

        return row;
    }

    /**
     * BitmapFactory returns null when the bytes cannot be decoded.
     */
    public Bitmap decodeToBitmap(byte[] decodedByte) {
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    private int getRowLayoutId(final String sendTo) {
        return sendTo != null ? R.layout.outcoming_chat_bubble : R.layout.incoming_chat_bubble;
    }
}
