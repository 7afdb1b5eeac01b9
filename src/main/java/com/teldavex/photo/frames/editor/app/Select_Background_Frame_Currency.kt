/*
 * Lets the user swipe through frame images stored as drawables and pick one to edit. The pager
 * adapter makes one SwipeFragment per page and passes it only its position. The fragment maps the
 * position to a name in IMAGE_NAME, looks up the drawable id by that name and shows it. A tap
 * stores the id in Constants.Img_Res and opens Edit_Screen_currency, which gets the choice through
 * that shared field, not the intent.
 */
package com.teldavex.photo.frames.editor.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.teldavex.photo.frames.editor.app.Editor.Edit_Screen_currency

import me.relex.circleindicator.CircleIndicator

class Select_Background_Frame_Currency : FragmentActivity() {

    lateinit var context: Context
    lateinit var viewPager: ViewPager

    lateinit var imageFragmentPagerAdapter: ImageFragmentPagerAdapter
    lateinit var indicator: CircleIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select__background__frame__currency)

        context = applicationContext
        imageFragmentPagerAdapter = ImageFragmentPagerAdapter(supportFragmentManager)

        viewPager = findViewById(R.id.pager)
        indicator = findViewById(R.id.indicator)
        viewPager.adapter = imageFragmentPagerAdapter
        // The indicator is attached after the pager has its adapter, so it can read the page
        // count.
        indicator.setViewPager(viewPager)
    }

    class ImageFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // This must not exceed the size of IMAGE_NAME, or a page's lookup goes out of range.
            return NUM_ITEMS
        }

        override fun getItem(position: Int): Fragment {
            return SwipeFragment.newInstance(position)
        }
    }

    class SwipeFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            var view = inflater.inflate(R.layout.swipe_fragment_currency, container, false)
            var imageView: ImageView = view.findViewById(R.id.imageView)

            // Only newInstance sets these arguments; a fragment created any other way has none and
            // fails here.
            val position: Int = arguments!!.getInt("position")
            val imageName: String = IMAGE_NAME[position]
            // getIdentifier returns 0 when no drawable has this name, so each name in IMAGE_NAME
            // must match a drawable file.
            val imgResId = getResources().getIdentifier(imageName, "drawable", getContext()!!.getPackageName())
            Glide.with(this).load(imgResId).into(imageView)
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // This shared static field is how the editor learns the choice; the intent
                    // carries no extras.
                    Constants.Img_Res = imgResId
                    val intent = Intent(
                        context,
                        Edit_Screen_currency::class.java
                    )
                    startActivity(intent)
                }
            })

            return view
        }

        companion object {

            /**
             * The position travels in the arguments bundle, which is kept when the fragment is
             * recreated.
             */
            internal fun newInstance(position: Int): SwipeFragment {
                var swipeFragment = SwipeFragment()
                var b = Bundle()
                b.putInt("position", position)
                swipeFragment.arguments = b
                return swipeFragment
            }
        }

    }

    companion object {

        /**
         * It is mutable, but it must stay in step with the fifteen names below.
         */
        internal var NUM_ITEMS = 15
        val IMAGE_NAME = arrayOf(
            "f1",
            "f2",
            "f3",
            "f4",
            "f5",
            "f6",
            "f7",
            "f8",
            "f9",
            "f10",
            "f11",
            "f12",
            "f13",
            "f14",
            "f15"
        )
    }

}
