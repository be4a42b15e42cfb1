/*
 * Supplies street suggestions for a dropdown by querying the server whenever the filter runs. The
 * Filter from getFilter calls fetchStreets with the typed text in performFiltering. publishResults
 * then swaps the adapter's list and notifies the view, and getCount, getItem and getView read that
 * list. Each call to getFilter builds a new Filter object.
 */
package app.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import ru.dalnedor.otf.App;
import ru.dalnedor.otf.core.model.Street;
import ru.dalnedor.otf.core.model.request.SearchStreetRequest;
import ru.dalnedor.otf.core.model.response.SearchStreetResponse;

import app.prefs.ThemeColors;

public class StreetAdapter extends BaseAdapter implements Filterable {

    private List<Street> streets=new ArrayList<>();

    /**
     * Runs the search call synchronously, so it must run off the main thread, as
     * Filter.performFiltering does. An empty list comes back for an HTTP error, for a body flagged
     * unsuccessful (its error text is logged), for a null street list, or for an IOException.
     */
    private List<Street> fetchStreets(String query) {
        try {
            Response<SearchStreetResponse> response = App.instance.getApi().searchStreets(new SearchStreetRequest(query)).execute();

            if (response.isSuccessful()) {
                if (response.body().isSuccess()) {
                    if(response.body().getStreets()!=null) {
                        return response.body().getStreets();
                    }
                } else {
                    Log.e("OTF_StreetAdapter",response.body().errDescription);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public Street getItem(int position) {
        return streets.get(position);
    }

    @Override
    public int getCount() {
        return streets.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves the results with count 0, which publishResults treats
                // the same as no match.
                if (constraint != null) {
                    List<Street> result=fetchStreets(constraint.toString());
                    filterResults.values = result;
                    filterResults.count = result.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results, the previous list is kept and the view is told the data is
                // invalid rather than given a new list.
                if (results != null && results.count > 0) {
                    streets=(List<Street>)results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow a street from one result set to the next.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        if(view==null) {
            view=LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_dropdown_item_1line,parent,false);
        }
        TextView textView=view.findViewById(android.R.id.text1);
        textView.setText(getItem(position).getName());
        // Colors are applied again on every call because convertView may come from an earlier row.
        textView.setTextColor(ThemeColors.getBackgroundTextColor(parent.getContext()));
        textView.setBackgroundColor(ThemeColors.getBackgroundColor(parent.getContext()));

        return view;
    }
}
