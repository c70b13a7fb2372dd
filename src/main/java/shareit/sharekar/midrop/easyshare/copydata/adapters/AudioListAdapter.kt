/*
 * Lists SongDataClass entries as selectable rows and forwards each tap to AudioTabsFragment as
 * select or deselect. The caller assigns songsDataClassList, and onBindViewHolder passes each
 * entry to bindItems. bindItems looks up the row's views, fills in name, size and thumbnail, and
 * installs a click listener that toggles the entry's isChecked flag. Selecting also starts a short
 * downward slide of a thumbnail copy. Every tap ends with notifyDataSetChanged, so all rows are
 * redrawn from their isChecked values.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.net.Uri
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
import shareit.sharekar.midrop.easyshare.copydata.fragments.AudioTabsFragment
import shareit.sharekar.midrop.easyshare.copydata.loadUriForAudio

class AudioListAdapter(var rv_audio_list: RecyclerView, var audioTabsFragment: AudioTabsFragment) :
    RecyclerView.Adapter<AudioListAdapter.ViewHolder>() {
    var count = 0
    /**
     * Read by getItemCount and onBindViewHolder; assigning a new list does not notify the adapter.
     */
    var songsDataClassList: List<SongDataClass> = ArrayList()

    override fun getItemCount(): Int {
        return songsDataClassList.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindItems(songsDataClassList[position])
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder {
        var inflater = LayoutInflater.from(parent.context)
        // The song_item layout must contain the name, thumbnail, bg_selected, size and
        // radio_button ids that bindItems looks up.
        var view = inflater.inflate(R.layout.song_item, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        // Slides a copy of the thumbnail from the item down towards the bottom of the list container.
        internal fun startAnimation(view: View, uri: Uri?, targetImage: RoundCornerImageView) {
            val copyImage = ImageView(rv_audio_list.context)
            // The copy is 96 x 96 raw pixels, and its start is shifted 40 px right of the row's
            // left edge.
            copyImage.layoutParams = ViewGroup.LayoutParams(96, 96)
            copyImage.setX(view.x + 40.0f)
            copyImage.setY(view.y)
            // The copy is attached to the RecyclerView's parent so it can travel past the list's
            // bounds; the cast throws if that parent is not a ViewGroup.
            val group = view.parent.parent as ViewGroup
            // Uses the same URI and loader as the row's thumbnail, so the moving copy shows the
            // same image.
            copyImage.loadUriForAudio(uri)

            group.addView(copyImage)
            val set = AnimatorSet()
            set.duration = 1000

            // The end point is 200 px above the bottom of the list's parent; for example, a row at
            // y=120 in a 1000 px container slides from 120 to 800 within 1000 ms.
            val objectAnimatorY =
                ValueAnimator.ofInt(copyImage.getY().toInt(), (rv_audio_list.parent as View)
                    .height - 200)
            objectAnimatorY.addUpdateListener {
                val value = objectAnimatorY.getAnimatedValue() as Int
                copyImage.setY(value.toFloat())

            }



            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Each selecting tap adds one overlay view, and it is removed here when the
                    // set finishes.
                    group.removeView(copyImage)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })


            set.playTogether(objectAnimatorY)
            set.start()
        }



        fun bindItems(songsDataClass: SongDataClass) {

            // The views are looked up on every bind rather than cached in fields, so each rebind
            // repeats these findViewById calls.
            val textViewName = itemView.findViewById(R.id.name) as TextView
            val image = itemView.findViewById(R.id.thumbnail) as RoundCornerImageView
            val bg_selected = itemView.findViewById(R.id.bg_selected) as ImageView
            val size = itemView.findViewById(R.id.size) as TextView

            val checkBox: RadioButton = itemView.findViewById(R.id.radio_button)


            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // isChecked is nullable, so the !! here and below throws if an entry has a
                    // null flag; entries need an explicit true or false before they are bound.
                    if (songsDataClass.isChecked!!) {
                        songsDataClass.isChecked = false
                        checkBox.isChecked = false
                        audioTabsFragment.deselect(songsDataClass)
                    } else {
                        songsDataClass.isChecked = true
                        checkBox.isChecked = true

                        audioTabsFragment.select(songsDataClass)

                        startAnimation(itemView, songsDataClass.imageUri, image)
                    }
                    // Rebinds all rows, so bg_selected visibility is recomputed from isChecked
                    // instead of being toggled in this handler.
                    notifyDataSetChanged()

                }
            })

            // This is set on each bind because a recycled row still holds the previous entry's
            // radio state.
            checkBox.isChecked = songsDataClass.isChecked!!

            if (songsDataClass.isChecked!!) {
                bg_selected.visibility = View.VISIBLE
            } else {
                bg_selected.visibility = View.GONE
            }
            textViewName.text = songsDataClass.name
            size.text = songsDataClass.size
            // The thumbnail goes through loadUriForAudio, the same extension that startAnimation
            // uses for its copy.
            image.loadUriForAudio(songsDataClass.imageUri)
        }

    }
}
