/*
 * Shows video entries in a RecyclerView, each row with a name, duration, size and a thumbnail
 * loaded from the entry's data path. Tapping a row flips the entry's isChecked flag and sets the
 * row's radio button to match. It then reports the change to VideoTabsFragment through select or
 * deselect, and on select a thumbnail copy flies down the screen. The click changes the entry in
 * place, then notifyDataSetChanged rebinds every row so bindItems redraws each highlight from the
 * stored flags. Each entry's isChecked must be non-null, because it is read with !!.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.RoundCornerImageView
import shareit.sharekar.midrop.easyshare.copydata.dataclass.SongDataClass
import shareit.sharekar.midrop.easyshare.copydata.fragments.VideoTabsFragment
import shareit.sharekar.midrop.easyshare.copydata.loadUriFromPath

class VideoListAdapter(
    var rv_video_list: RecyclerView,
    var videoTabsFragment: VideoTabsFragment
) : RecyclerView.Adapter<VideoListAdapter.ViewHolder>() {

    /**
     * Starts empty, so no rows show until a list is assigned; getItemCount and onBindViewHolder
     * both read from it.
     */
    var songsDataClassList: List<SongDataClass> = ArrayList()
    var count: Int = 0

    override fun getItemCount(): Int {
        return songsDataClassList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(songsDataClassList.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_layout, parent,
                false
            )
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Runs on every bind, so the click listener is replaced each time and captures the entry
         * now shown in this row, not one from an earlier bind.
         */
        fun bindItems(songsDataClass: SongDataClass) {
            val name: TextView = itemView.findViewById(R.id.name)
            val thumbnail: RoundCornerImageView = itemView.findViewById(R.id.thumbnail)
            val video_background: ImageView = itemView.findViewById(R.id.video_background)
            val duration: TextView = itemView.findViewById(R.id.duration)
            val size: TextView = itemView.findViewById(R.id.size)
            val selected: RadioButton = itemView.findViewById(R.id.radio_button)


            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Toggles on the entry's stored flag rather than the radio button, so later
                    // rebinds read the same state.
                    if (songsDataClass.isChecked!!) {
                        songsDataClass.isChecked = false
                        selected.isChecked = false
                        videoTabsFragment.deselect(songsDataClass)
                    } else {
                        songsDataClass.isChecked = true
                        selected.isChecked = true
                        videoTabsFragment.select(songsDataClass)
                        // The fly-down animation plays only on select, never on deselect.
                        startAnimation(itemView, songsDataClass.data, thumbnail)
                    }

                    // Rebinds all rows so the video_background highlight follows the new flag,
                    // since this handler does not change it.
                    notifyDataSetChanged()
                }
            })

            selected.isChecked = songsDataClass.isChecked!!

            // Checked rows show the overlay; unchecked rows use GONE, so the overlay takes no
            // layout space.
            if (songsDataClass.isChecked!!) {
                video_background.visibility = View.VISIBLE
            } else {
                video_background.visibility = View.GONE
            }

            name.text = songsDataClass.name
            duration.text = songsDataClass.durationinMinSec
            size.text = songsDataClass.size
            thumbnail.loadUriFromPath(songsDataClass.data)
        }

        /**
         * Adds a temporary 240x160 ImageView of the same media, offset 40 px right of the row,
         * slides it vertically for 1000 ms, then removes it.
         */
        fun startAnimation(view: View, dataUri: String?, thumbnail: RoundCornerImageView) {
            val viewCopy = ImageView(rv_video_list.context)
            viewCopy.layoutParams = ViewGroup.LayoutParams(240, 160)
            viewCopy.x = view.x + 40
            viewCopy.y = view.y
            val rootLayout = view.parent.parent as ViewGroup
            viewCopy.loadUriFromPath(dataUri)
            // The copy stays in the row's grandparent until onAnimationEnd removes it.
            rootLayout.addView(viewCopy)

            val duration = 1000L

            val animatorSet = AnimatorSet()
            animatorSet.duration = duration

            // Moves y from the row's top to 200 px above the bottom of the list's parent; a row at
            // y 300 in a 1200-high parent slides from 300 to 1000.
            val animator1 = ValueAnimator.ofInt(viewCopy.y.toInt(), (rv_video_list.parent as View).height - 200)
            animator1.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    viewCopy.y = (animator1.animatedValue as Int).toFloat()
                }
            })

            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    rootLayout.removeView(viewCopy)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })

            animatorSet.playTogether(animator1)
            animatorSet.start()
        }
    }
}
