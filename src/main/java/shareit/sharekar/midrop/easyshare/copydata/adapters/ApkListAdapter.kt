/*
 * Shows a list of FileDataClass entries as selectable rows and reports each tap to the owning
 * ApkTabsFragment. The caller fills apkDataClassList, which getItemCount and onBindViewHolder
 * read. Each bound ViewHolder installs a click listener that flips the entry's isChecked flag,
 * calls select or deselect on the fragment, and on selection plays a downward slide of the icon.
 * Every click then rebinds all rows through notifyDataSetChanged, so the radio button and the
 * highlight background are redrawn from isChecked rather than from leftover view state.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.RoundCornerImageView
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass
import shareit.sharekar.midrop.easyshare.copydata.fragments.ApkTabsFragment

class ApkListAdapter(
    var context: Context?,
    var rv_apk_list: RecyclerView,
    var apkTabsFragment: ApkTabsFragment
) :
    RecyclerView.Adapter<ApkListAdapter.ViewHolder>() {


    /**
     * Backing data for the list; assigning a new list does not notify the adapter, so the caller
     * must trigger a refresh itself.
     */
    var apkDataClassList: List<FileDataClass> = ArrayList()

    var count : Int? = 0

    override fun getItemCount(): Int {
        return apkDataClassList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindItems(apkDataClassList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder {
        var inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView adds the row to itself.
        var view = inflater.inflate(R.layout.item_layout_for_files, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewName = itemView.findViewById(R.id.name) as TextView
        val size = itemView.findViewById(R.id.file_size) as TextView

        val image = itemView.findViewById(R.id.image) as RoundCornerImageView

        private val bgSelected = itemView.findViewById(R.id.selected_bg) as ImageView

        internal val checkBox: RadioButton = itemView.findViewById(R.id.doc_radio_button)

        // Slides a copy of the icon from the item down towards the bottom of the list container.
        internal fun startAnimation(view: View, drawable: Drawable, targetImage: RoundCornerImageView) {
            val copyImage = ImageView(rv_apk_list.context)
            // The size is in raw pixels, not dp, so the copy looks larger or smaller depending on
            // screen density.
            copyImage.layoutParams = ViewGroup.LayoutParams(128, 104)
            copyImage.setX(view.x)
            copyImage.setY(view.y)
            // The copy goes into the row's grandparent, the view that holds the RecyclerView, so
            // it can move outside the list's bounds; the cast throws if that parent is not a
            // ViewGroup.
            val group = view.parent.parent as ViewGroup
            copyImage.setImageDrawable(drawable)
            group.addView(copyImage)
            val set = AnimatorSet()
            set.duration = 1000

            // Animates Y from the row's top to 200 px above the bottom of the list's parent; for
            // example, a row at y=300 in a 1600 px container moves from 300 to 1400 over the set's
            // 1000 ms.
            val objectAnimatorY =
                ValueAnimator.ofInt(copyImage.getY().toInt(), (rv_apk_list.parent as View)
                    .height - 200)
            objectAnimatorY.addUpdateListener() {
                val value = objectAnimatorY.getAnimatedValue() as Int
                copyImage.setY(value.toFloat())

            }



            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Removing the copy when the set ends means each selecting tap adds exactly
                    // one temporary view and takes it away again.
                    group.removeView(copyImage)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            set.playTogether(objectAnimatorY)
            set.start()
        }

        /**
         * This runs on every bind, so it replaces the previous listener; the listener captures
         * this entry, so a tap always acts on the item the row currently shows.
         */
        fun bindItems(apkDataClass : FileDataClass) {

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (apkDataClass.isChecked) {
                        apkDataClass.isChecked = false
                        checkBox.isChecked = false
                        apkTabsFragment.deselect(apkDataClass)
                    } else {
                        apkDataClass.isChecked = true
                        checkBox.isChecked = true

                        apkTabsFragment.select(apkDataClass)

                        // The icon!! throws a NullPointerException if the selected entry has no
                        // icon.
                        startAnimation(itemView, apkDataClass.icon!!, image)
                    }
                    // Rebinds every row, not just this one, so bindItems redraws the highlight
                    // background that this handler never sets directly.
                    notifyDataSetChanged()

                }
            })


            // This is set on each bind because a recycled holder still shows the previous item's
            // check state.
            checkBox.isChecked = apkDataClass.isChecked

            size.text = apkDataClass.size
            if (apkDataClass.isChecked) {
                bgSelected.visibility = View.VISIBLE
            } else {
                bgSelected.visibility = View.GONE
            }
            textViewName.text = apkDataClass.name

            image.setImageDrawable(apkDataClass.icon)
        }

    }
}
