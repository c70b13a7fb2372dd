/*
 * Lists document files as selectable rows, each showing a name, a size, a fixed document icon, a
 * radio button and a highlight background. The selection state lives on each FileDataClass object,
 * not in the adapter. A row click flips that flag, reports the change to the owning
 * DocxTabsFragment through select or deselect, and then rebinds every row. When a row is selected,
 * a copy of the icon also drops toward the bottom of the list's container.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.RoundCornerImageView
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass
import shareit.sharekar.midrop.easyshare.copydata.fragments.DocxTabsFragment

class DocsListAdapter(var rvDocxList: RecyclerView?, var context: Context, var docsTabsFragment: DocxTabsFragment) :
    RecyclerView.Adapter<DocsListAdapter.ViewHolder>() {
    /**
     * Starts empty and is replaced from outside; getItemCount and onBindViewHolder both read it,
     * so they must see the same list.
     */
    var docsDataClassList: List<FileDataClass> = ArrayList();
    var count: Int? =0

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(fileDataClass: FileDataClass) {
            val name = itemView.findViewById<View>(R.id.name) as TextView
            val fileSize = itemView.findViewById<View>(R.id.file_size) as TextView
            val image = itemView.findViewById<View>(R.id.image) as RoundCornerImageView
            val selectedBg = itemView.findViewById<View>(R.id.selected_bg) as ImageView
            val radioButton = itemView.findViewById<View>(R.id.doc_radio_button) as RadioButton

            // The listener is set again on every bind, and a recycled row drops its old one, so
            // the lambda always acts on the item now shown in this row.
            itemView.setOnClickListener {
                // The toggle reads the flag on the data object rather than the radio button, so
                // the state survives row recycling.
                if (fileDataClass.isChecked) {
                    fileDataClass.isChecked = false
                    radioButton.isChecked = false
                    docsTabsFragment.deselect(fileDataClass)
                } else {
                    fileDataClass.isChecked = true
                    radioButton.isChecked = true
                    docsTabsFragment.select(fileDataClass)
                    startAnimation(itemView, adapterPosition, image)
                }
                // The highlight background is only updated in bindItems, so a full rebind is
                // needed for it to follow the new flag.
                notifyDataSetChanged()
            }

            radioButton.isChecked = fileDataClass.isChecked
            fileSize.text = fileDataClass.size

            if (fileDataClass.isChecked) {
                selectedBg.visibility = View.VISIBLE
            } else {
                selectedBg.visibility = View.GONE
            }
            name.text = fileDataClass.name
            image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_share_docx))
        }

        // Drops a copy of the document icon from the item down towards the bottom of the list container
        fun startAnimation(view: View, position: Int, targetImage: RoundCornerImageView) {
            // The 128 by 100 pixel floating icon starts at the item's position inside the
            // RecyclerView.
            val imageView = ImageView(context)
            val layoutParams = ViewGroup.LayoutParams(128, 100)
            imageView.layoutParams = layoutParams
            imageView.x = view.x
            imageView.y = view.y
            val parent: ViewParent = view.getParent()
            // The item's parent is the RecyclerView, so the icon is added one level up and can
            // move outside the list's clipping.
            val viewGroup: ViewGroup = parent.getParent() as ViewGroup
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_share_docx))
            viewGroup.addView(imageView)
            val animatorSet = AnimatorSet()
            animatorSet.setDuration(1000L)
            // Moves only the vertical position, for example from an item at y 300 to 1000 when the
            // list's container is 1200 pixels tall.
            val ofInt = ValueAnimator.ofInt(imageView.y.toInt(), (rvDocxList?.getParent() as View).height - 200)
            ofInt.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val intValue = ofInt.getAnimatedValue() as Int
                    imageView.y = intValue.toFloat()
                }
            })
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    // Removing the icon when the animation ends keeps temporary views from piling
                    // up in the container.
                    viewGroup.removeView(imageView)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {

                }
            })
            animatorSet.playTogether(ofInt)
            animatorSet.start()
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindItems(docsDataClassList[position])
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_layout_for_files, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return docsDataClassList.size
    }
}
