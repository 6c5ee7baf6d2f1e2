/*
 * Lists database tree nodes, showing each node's short name and name. For Client nodes, the lower
 * line shows the client's path, and the upper line is replaced by a damaged-file message when the
 * client is not OK. Rows for other node types leave the lower line as inflated.
 */
package com.sydavia.dasl.patanalysis.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

import java.util.List;

public class MemoryAdapter extends ArrayAdapter<TreeNode> {
    public MemoryAdapter(@NonNull Context context, int resource, @NonNull List<TreeNode> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflator = LayoutInflater.from(getContext());
        View view = inflator.inflate(R.layout.memory_element_list, null);
        Holder holder = createHolder(view);

        holder.shortName.setText(getItem(position).getShortName());
        holder.upperText.setText(getItem(position).getName());
        // Only Client nodes get extra handling. The cast relies on getNodeType reporting Client
        // only for Client objects.
        switch (getItem(position).getNodeType()){
            case Client:{
                holder.lowerText.setText(((Client)getItem(position)).getPath());
                // The damaged-file message overwrites the name set a few lines above, so a damaged
                // client shows no name.
                if (!((Client)getItem(position)).isOK())
                    holder.upperText.setText(MainActivity.ApplicationContext.getString(R.string.file_damaged));
                break;
            }
        }

        return view;
    }

    private Holder createHolder(View view)
    {
        Holder holder = new Holder();

        holder.shortName = view.findViewById(R.id.shortName);
        holder.upperText = view.findViewById(R.id.textUpper);
        holder.lowerText = view.findViewById(R.id.textLower);

        return holder;
    }

    private class Holder{
        public TextView shortName;
        public TextView upperText;
        public TextView lowerText;
    }
}
