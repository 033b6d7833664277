/*
 * Lists payment types for a bottom dialog, wrapping each one in a fresh item view model that the
 * row binds through data binding. Selection is kept in each type's isSelected flag. When a
 * selected row binds, it becomes selectedType and clears the flag of the type held before.
 * countChecked counts the set flags over the whole list.
 */
package org.welnovel.ui.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.databinding.ItemSelectBuyCoinPayTypeBinding
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog

class PayTypeSelectListAdapter(typeList:List<CoinType>, bottomSheetListSelectDialog: BuyCoinPayTypeSelectBottomDialog):RecyclerView.Adapter<PayTypeSelectListAdapter.PayTypeViewHolder>(){

    var typeList:List<CoinType> = typeList
    var bottomSheetDialog:BuyCoinPayTypeSelectBottomDialog = bottomSheetListSelectDialog
    var selectedType:CoinType? = null
    var selectable:Boolean = false

    fun countChecked():Int{
        var count = 0
        for(type in typeList){
            if(type.isSelected){
                ++count
            }
        }
        return count
    }

    class  PayTypeViewHolder(val binding:ItemSelectBuyCoinPayTypeBinding):RecyclerView.ViewHolder(binding.root){
        fun bind(vm:PayTypeItemViewModel){
            binding.adapter = vm
            vm.notifyChange()
        }
    }

    override fun onBindViewHolder(holder: PayTypeViewHolder, position: Int) {
        val item = typeList[position]
        if(item.isSelected){
            // This compares by identity, so rebinding the same item leaves it selected, while any
            // other object held before loses its flag.
            if(selectedType !== item) selectedType?.isSelected = false
            selectedType = item
        }
        val vm = PayTypeItemViewModel(typeList[position],selectable)
        if(position == typeList.size-1) vm.setVisibility(View.GONE)
        holder?.bind(vm)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayTypeViewHolder {
        val binding = ItemSelectBuyCoinPayTypeBinding.inflate(LayoutInflater.from(parent?.context),parent,false)
        binding.payTypeView = bottomSheetDialog
        // The theme is checked when a row is created, not when it is bound, so a recycled row
        // keeps the drawable chosen at that time.
        val selectColor = if(Theme.isNightTheme()) R.drawable.selector_pay_type_checkbox_night else R.drawable.selector_pay_type_checkbox_day
        binding.checkBox.setBackgroundResource(selectColor);
        return PayTypeViewHolder(binding)
    }

    fun replaceTypes(coinTypeList: List<CoinType>){
        // The given list itself is kept, and selectedType is left as it was.
        typeList = coinTypeList
        notifyDataSetChanged()
    }

    override fun getItemCount()=typeList.size;
}
