// Stands for the view accessors that the Kotlin Android Extensions plug-in generated for
// layout/items_fragment.xml (`import kotlinx.android.synthetic.main.items_fragment.view.*`).
package kotlinx.android.synthetic.main.items_fragment.view

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.simplemobiletools.commons.views.MyRecyclerView
import shareit.sharekar.midrop.easyshare.copydata.R

val View.items_list: MyRecyclerView get() = findViewById(R.id.items_list)
val View.items_swipe_refresh: SwipeRefreshLayout get() = findViewById(R.id.items_swipe_refresh)
