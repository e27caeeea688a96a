package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Home;

import java.util.ArrayList;

import api.SurveyGroupFetcher;
import app.health.listeners.NavigationClickListener4;

/**
 *
 * this class is the adapter for a recycler view of {@link Home} items
 *
 */
public class HomeAdapter extends RecyclerView.Adapter{

    /**
     * The adapter shows this list as it is, and getItemCount reads its size directly, so it must
     * not be null.
     */
    public ArrayList<Home> homes;
    public int itemLayoutId;
    public Activity activity;
    /**
     * Created once per adapter from the activity passed in.
     */
    public SurveyGroupFetcher presenter;
    /**
     *
     * This class is the view holder of every element in the recycler view
     *
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView subtitleText;
        public TextView titleText;

        /**
         * Constructor and initialization of every itemView
         * @param view this is the itemView you want to initialize
         */
        public HomeViewHolder(View view){
            super(view);
            this.imageView=(ImageView) view.findViewById(R.id.image_card);
            this.subtitleText=(TextView) view.findViewById(R.id.tittle_name_card2);
            this.titleText=(TextView) view.findViewById(R.id.tittle_name_card);
        }
    }

    /**
     * Constructor of this class
     * @param homes This is the array of the resources you need
     * @param itemLayoutId this is the id of the item layout
     * @param activity this is the activity where you want to use this recycler view
     */
    public HomeAdapter(ArrayList<Home> homes, int itemLayoutId, Activity activity) {
        this.homes = homes;
        this.itemLayoutId = itemLayoutId;
        this.activity = activity;
        this.presenter = new SurveyGroupFetcher(activity);
    }

    /**
     * This method returns the size of all elements of the array
     * @return a number of all the elements of the array you want to show
     */
    @Override
    public int getItemCount(){
        return homes.size();
    }

    /**
     * Bind everything of the viewHolder attributes to show in the respective itemView
     * @param viewHolder this is the holder that you want to initialize
     * @param position this is the position of the respective itemView
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        final HomeViewHolder holder = (HomeViewHolder) viewHolder;
        Home home = homes.get(position);

        // imageId must be a drawable resource id.
        holder.imageView.setImageResource(home.imageId);
        holder.titleText.setText(home.name);
        holder.subtitleText.setText(home.title);

        // The transition name is the row's name. Names should be unique among visible rows so a
        // shared-element transition can find the right view.
        holder.itemView.setTransitionName(home.name);
        // Every row gets the same listener with code 3. The clicked position and the row's Home
        // are not passed to it.
        holder.itemView.setOnClickListener(new NavigationClickListener4(this, 3));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(itemLayoutId, viewGroup, false);
        return new HomeViewHolder(view);
    }

}
