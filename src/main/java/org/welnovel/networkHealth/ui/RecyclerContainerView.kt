/*
 * Hosts the network health list: inflates its layout into itself, gives the RecyclerView a
 * vertical LinearLayoutManager during construction, and lets callers attach an adapter.
 */
package org.welnovel.networkHealth.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.welnovel.messenger.R

class RecyclerContainerView(
    context: Context,
    attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet) {


    /**
     * Assigned during init, so callers always find it set; only this class can reassign it.
     */
    lateinit var recyclerView: RecyclerView
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.activity_network_health, this, true)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }
}
