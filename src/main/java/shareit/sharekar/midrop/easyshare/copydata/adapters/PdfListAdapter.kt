/*
 * Binds a list of PDF file entries to rows that show name, size, a fixed PDF icon, a radio button
 * and a selection background driven by each entry's isChecked flag. The fragment fills
 * pdfDataClassList. A tap toggles the flag and reports it to pdfTabsFragment through select or
 * deselect. Selecting also drops a copy of the icon down the screen. After each tap
 * notifyDataSetChanged rebinds every row, which is how the background follows the new flag.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.RoundCornerImageView
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass
import shareit.sharekar.midrop.easyshare.copydata.fragments.PdfTabsFragment

class PdfListAdapter(
    var rvPdfList: RecyclerView?,
    var context: Context,
    var pdfTabsFragment: PdfTabsFragment
) :
    RecyclerView.Adapter<PdfListAdapter.ViewHolder>() {

    // here we have arraylist with the model type
    var pdfDataClassList: MutableList<FileDataClass> = ArrayList()
    var count:Int?=0
    override fun getItemCount(): Int {
        return pdfDataClassList.size
    }

    /**
     * Reads the entry by position, so pdfDataClassList must only change together with a notify
     * call, or position can run past the list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(pdfDataClassList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_for_files, parent, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Drops a copy of the pdf icon towards the bottom of the list
        private fun startAnimation(view: View, image: RoundCornerImageView) {
            // The copy is a new 128 by 104 pixel ImageView placed at the tapped row's x and y.
            val myImageView = ImageView(rvPdfList?.context)
            myImageView.layoutParams = ViewGroup.LayoutParams(128, 104)
            myImageView.x = view.x
            myImageView.y = view.y
            // The copy is added to the RecyclerView's parent, so it can leave the list's bounds
            // and is not recycled as a row.
            val tempImage = view.parent.parent as ViewGroup
            myImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_share_pdf))
            tempImage.addView(myImageView)
            val set = AnimatorSet()
            // Only y moves, from the row's top to 200 pixels above the bottom of the list's
            // parent; a row at 300 in a parent 1200 high falls from 300 to 1000. The cast to View
            // throws if rvPdfList or its parent is null.
            val animator1 = ValueAnimator.ofInt(myImageView.y.toInt(), (rvPdfList?.parent as View).height - 200)
            animator1.addUpdateListener {
                var value = animator1.animatedValue as Int
                myImageView.y = value.toFloat()
            }
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Removing the copy here keeps a new view from staying in the container after
                    // each selection.
                    tempImage.removeView(myImageView)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            set.playTogether(animator1)
            // The set's duration applies to its single animator, so the drop takes 1000 ms.
            set.duration = 1000
            set.start()

        }
        /**
         * Runs on every bind and replaces the click listener each time; the listener captures this
         * entry, so a recycled holder always acts on the entry currently bound to it.
         */
        fun bindItems(fileDataClass: FileDataClass) {
            val fileName = itemView.findViewById(R.id.name) as TextView
            val fileSize = itemView.findViewById(R.id.file_size) as TextView
            val image = itemView.findViewById(R.id.image) as RoundCornerImageView
            val selectedBg = itemView.findViewById(R.id.selected_bg) as ImageView
            val button = itemView.findViewById(R.id.doc_radio_button) as RadioButton

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // isChecked is non-null here, so the toggle needs no null check.
                    if (fileDataClass.isChecked) {

                        fileDataClass.isChecked = false
                        button.isChecked = false

                        pdfTabsFragment.deselect(fileDataClass)
                    } else {
                        fileDataClass.isChecked = true
                        button.isChecked = true
                        pdfTabsFragment.select(fileDataClass)
                        startAnimation(itemView, image)
                    }
                    // The selection background is only set below in bindItems, so this full rebind
                    // is what updates it after a tap.
                    notifyDataSetChanged()
                }
            })

            // Radio, size, background and name are set on every bind because a recycled row still
            // shows the previous entry's values.
            button.isChecked = fileDataClass.isChecked
            fileSize.text = fileDataClass.size
            if (fileDataClass.isChecked) {
                selectedBg.visibility = View.VISIBLE
            } else {
                selectedBg.visibility = View.GONE
            }
            fileName.text = fileDataClass.name
            // Every row gets the same PDF icon; the icon does not depend on the entry's data.
            image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_share_pdf))

        }

    }

}
