/*
 * Backs a suggestion dropdown with place predictions instead of the ArrayAdapter's own item
 * storage, which is never filled. The Filter's performFiltering runs the places lookup off the UI
 * thread. publishResults then replaces the predictions list on the UI thread. getCount, getItem,
 * getView and getPrediction all read that list, so whatever publishResults last stored is what the
 * dropdown shows and what a click resolves to.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for an address field: the typed text is looked up through the places client within
 * the given bounds, and each prediction is shown, and put into the field, as its full text.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> {

    private final GeoDataClient geoDataClient;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    /**
     * Starts empty, so getCount is 0 before the first filtering. publishResults replaces it
     * wholesale and never adds to it.
     */
    private List<AutocompletePrediction> predictions = new ArrayList<>();

    public PlaceAutocompleteAdapter(Context context, GeoDataClient geoDataClient, LatLngBounds bounds, AutocompleteFilter placeFilter) {
        // The built-in one-line layout and its text1 id let super.getView inflate or recycle rows;
        // getView then overwrites the text.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        this.geoDataClient = geoDataClient;
        this.bounds = bounds;
        this.placeFilter = placeFilter;
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    /**
     * The prediction shown at that position, or null when the list has changed under it.
     */
    public AutocompletePrediction getPrediction(int position) {
        // Unlike getItem, an out-of-range index such as -1 gives null here instead of throwing.
        return position >= 0 && position < predictions.size() ? predictions.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView writes the item's toString into text1 through the overridden getItem; the
        // next line replaces it with the prediction's full text.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<AutocompletePrediction> found = new ArrayList<>();
                // A failed lookup shows no suggestions.
                if (constraint != null) {
                    try {
                        // The lookup is limited to bounds and placeFilter. Any exception leaves
                        // found as the empty list, so the count below is 0.
                        found = geoDataClient.getAutocompletePredictions(constraint.toString(), bounds, placeFilter).getResult();
                    } catch (Exception e) {
                    }
                }
                FilterResults results = new FilterResults();
                // values and count must agree, because publishResults uses count to choose between
                // notifying a change and invalidating.
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Each filtering produces a new list, and it is assigned here on the UI thread, so
                // getView never reads a list that is still being filled.
                predictions = (List<AutocompletePrediction>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // Zero results invalidate the data set instead of reporting a change.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This is the text put into the field when a suggestion is picked, the same full
                // text the row shows.
                return ((AutocompletePrediction) resultValue).getFullText(null);
            }
        };
    }
}
