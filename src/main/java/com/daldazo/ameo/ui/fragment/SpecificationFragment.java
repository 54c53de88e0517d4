/*
 * Lists a car's specifications for one variant as collapsible categories. newInstance stores the
 * SpecsModel and variant name in the arguments. onCreateView reads them and wires a vertical
 * RecyclerView to SpecCategoryAdapter, with one row per category. Each row rebuilds its feature
 * lines on every bind, showing a tick, a dash or a text value taken from that feature's
 * availability map under the variant name. The adapter keeps a single expanded position shared by
 * all rows, and tapping a header toggles it and rebinds every row, so at most one category is
 * open.
 */
package com.daldazo.ameo.ui.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.SpecsModel;

import java.util.ArrayList;

public class SpecificationFragment extends Fragment {

    private SpecsModel model;
    private RecyclerView specsRecyclerView;
    private String variantName;

    public static SpecificationFragment newInstance(SpecsModel model, String variant_name) {
        SpecificationFragment fragment = new SpecificationFragment();

        Bundle args = new Bundle();
        args.putSerializable("SpecificationFragment_model_namel", model);
        // This is the same key string SpecVariantFragment uses, and it is read back in
        // onCreateView.
        args.putString("SpecVariantFragment_variant_namel", variant_name);
        fragment.setArguments(args);

        return fragment;
    }

    public SpecificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.specification_fragment, container, false);

        // Saved state is used when it holds the model. onSaveInstanceState is not overridden, so
        // after recreation the keys are absent and the arguments, which are kept, are read.
        if (savedInstanceState == null || !savedInstanceState.containsKey("SpecificationFragment_model_namel")) {
            savedInstanceState = getArguments();
        }

        model = (SpecsModel) savedInstanceState.getSerializable("SpecificationFragment_model_namel");
        variantName = savedInstanceState.getString("SpecVariantFragment_variant_namel");

        initRecyclerView(view);

        return view;
    }

    private void initRecyclerView(View view) {
        specsRecyclerView = (RecyclerView) view.findViewById(R.id.specs_rv);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself on updates.
        specsRecyclerView.setHasFixedSize(true);
        specsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        SpecCategoryAdapter adapter = new SpecCategoryAdapter(getActivity(), model.getCategories());
        specsRecyclerView.setAdapter(adapter);

    }

    private class SpecCategoryAdapter extends RecyclerView.Adapter {

        private ArrayList<SpecsModel.Category> categories;
        /**
         * Index of the one open category, or -1 when all are closed. It is shared by every holder,
         * so opening one category closes the previous one.
         */
        private int expandedPosition;
        private Context context;

        public SpecCategoryAdapter(Context context, ArrayList<SpecsModel.Category> categories) {
            this.categories = categories;
            this.context = context;
            // Starting at -1 means every category is collapsed on first display.
            expandedPosition = -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single view type, so every holder uses the spec_item layout.
            return createCategoryHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createCategoryHolder is the only source of holders.
            bindCategory((CategoryViewHolder) holder, position);
        }

        public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new CategoryViewHolder(inflater.inflate(
                    R.layout.spec_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public void bindCategory(CategoryViewHolder holder, int position) {
            holder.bind(position);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView categoryName;
            private LinearLayout specsContainer;
            /**
             * Adapter position of the category last bound to this holder; onClick compares it with
             * expandedPosition.
             */
            int position;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                categoryName = (TextView) itemView.findViewById(R.id.category_name);
                specsContainer = (LinearLayout) itemView.findViewById(R.id.category_specs_container);
            }

            private void bind(int position) {
                this.position = position;
                final SpecsModel.Category category = categories.get(position);
                categoryName.setText(category.getCategoryName());
                categoryName.setOnClickListener(this);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Holders are recycled, so feature rows left from a previously bound category are
                // cleared before the current ones are added.
                specsContainer.removeAllViews();


                // Column widths come from the screen width in pixels. The name column takes 65%
                // minus the dp16 dimension, and the value column takes the remaining 35% minus
                // 32dp. For example, on a 1080px screen at density 3, x is 702 and the value
                // column is 1080 - 702 - 96 = 282px.
                WindowManager wm = getActivity().getWindowManager();
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                float logicalDensity = metrics.density;
                int width = size.x;
                float x = width * 0.65f;

                for (SpecsModel.Feature feature : category.getFeatures()) {
                    // Inflated with no parent; the name and tick widths are then set explicitly by
                    // the params below.
                    View specView = inflater.inflate(R.layout.category_spec_item, null);
                    TextView specName = (TextView) specView.findViewById(R.id.spec_name);
                    TextView specValue = (TextView) specView.findViewById(R.id.spec_value);
                    ImageView specValueIV = (ImageView) specView.findViewById(R.id.spec_value_iv);
                    RelativeLayout tick_layout = (RelativeLayout) specView.findViewById(R.id.rel_tick);


                    LinearLayout.LayoutParams params_specName = new LinearLayout.LayoutParams((int) (x - getResources().getDimension(R.dimen.dp16)), LinearLayout.LayoutParams.WRAP_CONTENT);
                    specName.setLayoutParams(params_specName);

                    LinearLayout.LayoutParams params_tick_layout = new LinearLayout.LayoutParams((int) (width - x - (32 * logicalDensity)), LinearLayout.LayoutParams.WRAP_CONTENT);
                    tick_layout.setLayoutParams(params_tick_layout);

                    specName.setText(feature.getFeatureName());
                    // The availability map is keyed by variant name, so this value belongs to the
                    // variant this fragment shows.
                    String featureValue = feature.getFeatureAvailability().get(variantName);

                    // The comparison ignores case. "n" or "N" shows a dash, "y" or "Y" shows a
                    // tick, and any other string, such as "Manual", is shown as text.
                    if (featureValue.equalsIgnoreCase("n")) {
                        specValueIV.setVisibility(View.VISIBLE);
                        specValue.setVisibility(View.GONE);
                        specValueIV.setBackgroundResource(R.drawable.ic_dash);
                    } else if (featureValue.equalsIgnoreCase("y")) {
                        specValueIV.setVisibility(View.VISIBLE);
                        specValue.setVisibility(View.GONE);
                        specValueIV.setBackgroundResource(R.drawable.ic_tick);
                    } else {
                        specValueIV.setVisibility(View.GONE);
                        specValue.setVisibility(View.VISIBLE);
                        specValue.setText(featureValue);
                    }

                    specsContainer.addView(specView);
                }

                // Only the row at expandedPosition is shown open with an up arrow; every other row
                // is hidden behind a down arrow.
                if (expandedPosition == position) {
                    categoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    specsContainer.setVisibility(View.VISIBLE);

                    // The scroll waits for the next pre-draw, after the expanded container has
                    // been measured, and then moves the opened category to the top of the list.
                    specsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first, so the scroll runs once per bind
                            // rather than on every later frame.
                            specsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                            ((LinearLayoutManager) specsRecyclerView.getLayoutManager()).scrollToPositionWithOffset(expandedPosition, 0);
                            // Returning true lets the current frame draw.
                            return true;
                        }
                    });
                } else {
                    categoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    specsContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // Tapping the open row closes it by setting -1. Tapping any other row makes it the
                // only open one; for example, with row 2 open, tapping row 5 sets 5.
                if (expandedPosition == this.position)
                    expandedPosition = -1;
                else
                    expandedPosition = position;

                // Every row is rebound because the previously open row must also collapse; binding
                // the newly open row then schedules its scroll.
                notifyDataSetChanged();
            }
        }
    }
}
