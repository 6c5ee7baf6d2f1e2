/*
 * Binds a list of JSON records to list rows showing the "ShortName" and "Name" keys, and filters
 * them by a case-insensitive substring match on "ShortName". The filter works on its own copy of
 * the records taken when it is first created, so later filtering always searches that full set.
 * Each filter pass replaces the adapter's visible contents with the matching records.
 */
package com.sydavia.dasl.patanalysis.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sydavia.dasl.patanalysis.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoProcedureAdapter extends ArrayAdapter<JSONObject> {
  /**
   * Same list reference passed to the constructor; the filter copies it on its first creation.
   */
  private List<JSONObject> m_autoProcedures = null;
  /**
   * Created lazily by getFilter and then reused, so its source snapshot is taken only once.
   */
  private Filter m_filter = null;

  public AutoProcedureAdapter(Context context, int resource, List<JSONObject> objects) {
    super(context, resource, objects);
    m_autoProcedures = objects;
  }


  @NonNull
  @Override
  public View getView(int position, @NonNull View convertView, @NonNull ViewGroup parent) {
    // Inflates a fresh row on every call without reusing convertView, so each row gets new views
    // from createHolder.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.memory_element_list, null);
    Holder holder = createHolder(view);

    try {
      // If a record lacks "ShortName" or "Name", the JSONException skips the rest of this block;
      // the row still returns, without the missing text and with the lower line left visible.
      holder.shortName.setText(getItem(position).getString("ShortName"));
      holder.upperText.setText(getItem(position).getString("Name"));
      holder.lowerText.setVisibility(View.GONE);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return view;
  }

  @NonNull
  @Override
  public Filter getFilter() {
    // The filter's snapshot reflects the records held at the moment of this first call.
    if (m_filter == null)
      m_filter = new AutoProcedureFilter<JSONObject>(m_autoProcedures);

    return  m_filter;
  }

  /**
   * Looks up the three text views of the memory_element_list row layout once, so getView can fill
   * them.
   */
  private Holder createHolder(View view)
  {
    Holder holder = new Holder();
    holder.shortName = view.findViewById(R.id.shortName);
    holder.upperText = view.findViewById(R.id.textUpper);
    holder.lowerText = view.findViewById(R.id.textLower);

    return  holder;
  }


  /**
   * Keeps a private copy of the source records, so replacing the adapter's contents during
   * publishing does not shrink the set later queries search.
   */
  private class AutoProcedureFilter <T> extends Filter {
    private ArrayList<T> sourceObjects;

    public AutoProcedureFilter(List<T> objects) {
      sourceObjects = new ArrayList<T>();
      synchronized (this) {
        sourceObjects.addAll(objects);
      }
    }

    @Override
    protected FilterResults performFiltering(CharSequence chars) {
      // Lowercases the query so matching ignores case: "Ab" becomes "ab" and matches the short
      // name "XABC", which is lowercased to "xabc".
      String filterSeq = chars == null ? null : chars.toString().toLowerCase();
      FilterResults result = new FilterResults();
      if (filterSeq != null && !filterSeq.isEmpty()) {
        ArrayList<T> filter = new ArrayList<T>();

        for (T object : sourceObjects) {
          // the filtering itself:
          JSONObject obj = (JSONObject) object;
          try {
            // Records without a "ShortName" key throw here and are logged and left out of the
            // results.
            if (obj.getString("ShortName").toLowerCase().contains(filterSeq))
              filter.add(object);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        result.count = filter.size();
        result.values = filter;
      } else {
        // add all objects
        synchronized (this) {
          // A null or empty query returns the full snapshot, restoring every record.
          result.values = sourceObjects;
          result.count = sourceObjects.size();
        }
      }
      return result;
    }

    @Override
    protected void publishResults(CharSequence chars, FilterResults results) {
      // Empties the adapter and adds each result back one at a time, so its displayed items become
      // exactly the filter results.
      ArrayList<JSONObject> filtered = (ArrayList<JSONObject>) results.values;
      AutoProcedureAdapter.this.notifyDataSetChanged();
      AutoProcedureAdapter.this.clear();
      for (int i = 0, j = filtered.size(); i < j; i++)
        AutoProcedureAdapter.this.add(filtered.get(i));

      AutoProcedureAdapter.this.notifyDataSetInvalidated();
    }
  }


  /**
   * Holds the row's three views so getView can set them without repeated lookups.
   */
  private class Holder
  {
    public TextView shortName;
    public TextView upperText;
    public TextView lowerText;
  }
}
