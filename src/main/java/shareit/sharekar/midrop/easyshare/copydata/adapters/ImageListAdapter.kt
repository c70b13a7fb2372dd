/*
 * Binds a list of image items to rows, each showing the picture, a radio button and a highlight
 * background driven by the item's isChecked flag. The fragment fills imageDataClassList. Tapping a
 * row flips the flag, reports the change to the fragment through select or deselect, and on
 * selection animates a copy of the picture. Every tap ends with notifyDataSetChanged, so the
 * highlight and radio state are redrawn from the flags during rebinding rather than by the tap
 * handler.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.RoundCornerImageView
import shareit.sharekar.midrop.easyshare.copydata.dataclass.ImageDataClass
import shareit.sharekar.midrop.easyshare.copydata.fragments.ImagesTabsFragment
import shareit.sharekar.midrop.easyshare.copydata.loadUriFromPath

class ImageListAdapter(
    var recyclerView: RecyclerView,
    var fragment: ImagesTabsFragment
) :
    RecyclerView.Adapter<ImageListAdapter.ViewHolder>() {

    // here we have arraylist with the model type
    var imageDataClassList: MutableList<ImageDataClass> = ArrayList()
    var count = 0
    override fun getItemCount(): Int {
        return imageDataClassList.size
    }

    /**
     * Reads the item by position, so imageDataClassList must only change together with a matching
     * notify call, or position can run past the list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(imageDataClassList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.image_item, parent, false)
        return ViewHolder(v)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        // Flies a copy of the selected image towards the bottom left corner
        private fun startAnimation(view: View, path: String?, image: RoundCornerImageView) {

            // The flying copy is a new 128 by 104 pixel ImageView placed at the row's x and y, so
            // it starts over the tapped row.
            val myImageView = ImageView(recyclerView.context)
            myImageView.layoutParams = ViewGroup.LayoutParams(128, 104)
            myImageView.x = view.x
            myImageView.y = view.y
            // The copy goes into the RecyclerView's parent rather than the list, so it can move
            // beyond the list's bounds and is never recycled as a row.
            val tempImage = view.parent.parent as ViewGroup
    myImageView.loadUriFromPath(path)
            tempImage.addView(myImageView)

            val set = AnimatorSet()
            // Y runs from the row's top to 200 pixels above the bottom of the list's parent; a row
            // at y 300 in a parent 1200 high moves from 300 to 1000.
            val animatorY = ValueAnimator.ofInt(myImageView.y.toInt(), (recyclerView.parent as View).height - 200)
            animatorY.addUpdateListener {
                var value = animatorY.animatedValue as Int
                myImageView.y = value.toFloat()
            }


            // X runs to a fixed 20 at the same time, so the copy travels toward the lower left.
            val animatorX = ValueAnimator.ofInt(myImageView.x.toInt(), 20)
            animatorX.addUpdateListener {

                var value = animatorX.animatedValue as Int
                Log.d("xAxis",value.toString())
                myImageView.x = value.toFloat()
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
            set.playTogether(animatorY, animatorX)
            // The set's duration applies to both animators, so they finish together after 1000 ms.
            set.duration = 1000
            set.start()

        }

        /**
         * Runs on every bind and replaces the click listener each time; the listener captures this
         * item, so a recycled holder always acts on the item currently bound to it.
         */
        fun bindItems(imageDataClass: ImageDataClass) {

            val image = itemView.findViewById(R.id.photo) as RoundCornerImageView
            val imageBackGround = itemView.findViewById(R.id.img_background) as RoundCornerImageView
            val radioButton = itemView.findViewById(R.id.btn_select) as RadioButton



            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // isChecked is nullable, and each !! throws if it is null, so every item must
                    // arrive with the flag set.
                    if (imageDataClass.isChecked!!) {
                        imageDataClass.isChecked = false
                        radioButton.isChecked = false
                        fragment.deselect(imageDataClass)

                    } else {
                        imageDataClass.isChecked = true
                        radioButton.isChecked = true
                        fragment.select(imageDataClass)

                        startAnimation(itemView, imageDataClass.data, image)

                    }
                    // Only bindItems sets the background, so this full rebind is what shows or
                    // hides the highlight after a tap.
                    notifyDataSetChanged()
                }
            })
            // Radio and background are set on every bind because a recycled row still shows the
            // state of its previous item.
            radioButton.isChecked = imageDataClass.isChecked!!
            if (imageDataClass.isChecked!!) {

                imageBackGround.visibility = View.VISIBLE
            } else {
                imageBackGround.visibility = View.GONE
            }
            image.loadUriFromPath(imageDataClass.data)
        }

    }

}
