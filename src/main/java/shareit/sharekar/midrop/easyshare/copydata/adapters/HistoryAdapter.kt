/*
 * Shows history entries as selectable rows, each with a name, a size, a radio button, a selection
 * background and a thumbnail picked by file type. onBindViewHolder hands each entry of
 * historyDataClassList to bindItems. Tapping a row flips that entry's isChecked flag and reports
 * the change to the HistoryTabsFragment through select or deselect. On selection, a copy of the
 * thumbnail drops toward the bottom of the list's parent. Selection state is kept on the
 * HistoryMetaData objects themselves, so it survives rebinding and scrolling.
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
import android.view.ViewParent
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.RoundCornerImageView
import shareit.sharekar.midrop.easyshare.copydata.dataclass.HistoryMetaData
import shareit.sharekar.midrop.easyshare.copydata.fragments.HistoryTabsFragment
import shareit.sharekar.midrop.easyshare.copydata.loadUriFromPath

class HistoryAdapter(var historyList: RecyclerView?, var context : Context, var historyTabsFragment: HistoryTabsFragment) :
    RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until a filled list is assigned.
     */
    var historyDataClassList: List<HistoryMetaData> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // isChecked is force-unwrapped throughout, so every entry must have a non-null isChecked
        // or binding throws.
        fun bindItems(historyDataClass: HistoryMetaData) {
            val name = itemView.findViewById<TextView>(R.id.name)
            val size = itemView.findViewById<TextView>(R.id.file_size)
            val image = itemView.findViewById<RoundCornerImageView>(R.id.image)
            val selectedbg = itemView.findViewById<ImageView>(R.id.selected_bg)
            val button = itemView.findViewById<RadioButton>(R.id.doc_radio_button)
            // The listener is set again on every bind, so a recycled holder always toggles the
            // entry it currently shows, not one it showed earlier.
            itemView.setOnClickListener(){
                if(historyDataClass.isChecked!!){
                    historyDataClass.isChecked = false
                    button.isChecked = historyDataClass.isChecked!!
                    historyTabsFragment.deselect(historyDataClass)
                }else{
                    historyDataClass.isChecked = true
                    button.isChecked = historyDataClass.isChecked!!
                    historyTabsFragment.select(historyDataClass)
                    // The animation plays only when an item becomes selected; deselecting just
                    // updates the state.
                    startAnimation(itemView,historyDataClass.type,historyDataClass.imageUri,historyDataClass.icon)
                }
                // This rebinds every visible row. That step is what shows or hides selected_bg,
                // because the click itself only updates the radio button.
                notifyDataSetChanged()
            }
            button.isChecked = historyDataClass.isChecked!!
            size.text = historyDataClass.size
            if(historyDataClass.isChecked!!){
                selectedbg.visibility = View.VISIBLE
            }else{
                selectedbg.visibility = View.GONE
            }
            name.text = historyDataClass.name
            // Only the audio branch uses the lowercased value; the other checks compare type as
            // given. For example, "MP3" gets the music icon, but "PDF" falls through to the
            // generic placeholder.
            var fileExtension = historyDataClass.type?.lowercase()
            if (historyDataClass.type == "apk") {
                image.setImageDrawable(historyDataClass.icon)
            } else if (historyDataClass.type == "mp4" || historyDataClass.type=="jpg" || historyDataClass.type=="png"||historyDataClass.type=="jpeg" || historyDataClass.type=="wmv"||historyDataClass.type=="flv" || historyDataClass.type=="avi" || historyDataClass.type=="mov" ||historyDataClass.type=="mkv") {
                // Image and video types load a thumbnail from imageUri, so those entries need a
                // non-null imageUri.
                image.loadUriFromPath(historyDataClass.imageUri!!)
            }  else if (historyDataClass.type == "pdf") {
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_share_pdf));
            } else if (historyDataClass.type == "docx") {
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_share_docx));
            } else if (historyDataClass.type == "vcf") {
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file_vcf));
            } else if (fileExtension == "mp3" || fileExtension == "ogg" || fileExtension == "m4a" || fileExtension == "wav" || fileExtension == "aac") {
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_music_placeholder));
            } else {
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder));
            }
        }

        // Builds a temporary 128 by 104 pixel ImageView. It starts 40 pixels right of the item's x
        // at the item's y and is added to the layout that holds the RecyclerView, so it can move
        // outside the list's bounds.
        fun startAnimation(itemView: View, type: String?, imageUri: String?, icon: Drawable?) {
            val imageView = ImageView(historyList?.context)
            val imageSize = 104
            val imageSizeW = 128
            val layoutParams = ViewGroup.LayoutParams(imageSizeW, imageSize)
            imageView.layoutParams = layoutParams
            // Start the copy at the item's position, shifted slightly to the right
            val startX = itemView.x + 40 // Initial horizontal position
            val startY = itemView.y
            imageView.x = startX
            imageView.y = startY

            val itemLayout: ViewParent = itemView.parent
            // itemView's parent is the RecyclerView, and its parent in turn is the layout that
            // receives the copy.
            val recyclerViewLayout = itemLayout.parent as ViewGroup

            // The icon choice repeats bindItems with one difference: audio matching here tolerates
            // a null type, because null is not in the list and falls to the placeholder.
            if (type == "apk") {
                imageView.setImageDrawable(icon)
            } else if (type == "mp4" || type=="jpg" || type=="png"||type=="jpeg" || type=="wmv"||type=="flv" || type=="avi" || type=="mov" ||type=="mkv") {
                imageView.loadUriFromPath(imageUri!!)
            }  else if (type == "pdf") {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_share_pdf));
            } else if (type == "docx") {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_share_docx));
            } else if (type == "vcf") {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file_vcf));
            }  else if (type?.lowercase() in listOf("mp3", "ogg", "m4a", "wav", "aac")) {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_music_placeholder));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder));
            }

            // Add the copy to the parent of the item's container
            recyclerViewLayout.addView(imageView)


            // Animate the copy's vertical position towards the bottom of the list's parent
            val downwardAnimation = ValueAnimator.ofInt(imageView.y.toInt(), (historyList?.parent as View).height-200)
            // Each frame applies the integer from the animator above, which runs from the copy's
            // starting y to the list parent's height minus 200 pixels. For example, it goes from
            // 300 to 1600 when the parent is 1800 tall. An item lying below that point moves
            // upward instead.
            downwardAnimation.addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Int
                imageView.y = animatedValue.toFloat()
            }
            // Remove the copy once the animation has ended
            val animatorSet = AnimatorSet()
            // A duration set on the AnimatorSet overrides its child's, so the drop lasts one
            // second.
            animatorSet.duration = 1000L
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Removing the copy when the animation ends keeps temporary views from piling
                    // up in the layout after repeated taps.
                    recyclerViewLayout.removeView(imageView)
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            animatorSet.playTogether(downwardAnimation)
            animatorSet.start()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_layout_for_files, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(historyDataClassList[position])
    }
    var count = 0

    /**
     * The row count follows the current list, so an empty list shows nothing.
     */
    override fun getItemCount(): Int {
        return historyDataClassList.size
    }

}
