/*
 * Shows buyable coin assets as rounded tiles in a RecyclerListView, each tinted by its coin
 * symbol. The data and the tile width arrive together through setDataAndWidth, which redraws the
 * whole list. Until then data is null and the list is empty. Each holder owns one GradientDrawable
 * that bind recolours and reattaches, and every tile's binding gets the same WalletViewResources
 * model when it is inflated.
 */
package org.welnovel.ui.wallet.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.databinding.BuyCoinAssetBinding
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.main.DigitalWalletView
import org.welnovel.ui.wallet.model.WalletMainInfo

class BuyCoinAssetAdapter(val context: Context, val mProfile: DigitalWalletView.WalletViewResources) : RecyclerListView.SelectionAdapter() {

    /**
     * This stays null until setDataAndWidth is called, so getItemCount reports 0 and
     * onBindViewHolder does nothing.
     */
    var data: ArrayList<WalletMainInfo.BuyCoinAssetItem>? = null

    /**
     * Zero keeps the width from the layout file, and any other value replaces the tile's layout
     * width in pixels.
     */
    var itemWidth = 0

    /**
     * The two listed TRC20 symbols get their own theme colour keys, and every other symbol, null
     * included, falls back to the default asset background colour.
     */
    private fun getCoinColor(coinType: String?) = when (coinType) {
        "USDH-TRC20" -> Theme2.getColor("key_FFE1E1_3C262A")
        "USDT-TRC20" -> Theme2.getColor("key_DEEFEA_20322F")
        else -> Theme2.getColor("key_buyCoinAssetBgColor")
    }

    /**
     * Every tile accepts taps.
     */
    override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean = true

    /**
     * This returns null when no data is set, and an index outside the list throws.
     */
    fun getSymbolAt(position: Int): String? = data?.get(position)?.symbol;

    fun setDataAndWidth(data: ArrayList<WalletMainInfo.BuyCoinAssetItem>, width: Int) {
        this.data = data
        itemWidth = width
        notifyDataSetChanged()
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        data?.run {
            val get = get(i)
            (holder as? BuyCoinAssetViewHolder)?.run {
                if (itemWidth != 0) {
                    // The width is set before bind so the tile is laid out at the requested size,
                    // and it is only changed when layout params already exist.
                    binding.root.layoutParams?.width = itemWidth
                }
                bind(get, getCoinColor(get.symbol))
                binding.buyCoinText.text = get.asserttips
                binding.coinImgView.setImageUrl(get.pic_url, "", null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.buy_coin_asset, parent, false)
        val binding = DataBindingUtil.bind<BuyCoinAssetBinding>(root)?.apply { model = mProfile }
        return BuyCoinAssetViewHolder(binding!!)
    }

    class BuyCoinAssetViewHolder(val binding: BuyCoinAssetBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The drawable starts with the default colour and a 10dp corner radius. bind only changes
         * the colour, so the radius holds for every tile.
         */
        val background = GradientDrawable().apply {
            setColor(Theme2.getColor("key_buyCoinAssetBgColor"))
            cornerRadius = AndroidUtilities.dpf2(10f)
        }

        fun bind(data: WalletMainInfo.BuyCoinAssetItem, i: Int) {
            background.setColor(i)
            binding.buyCoinAsset.background = background
            binding.buyCoinText.text = data.asserttips
            binding.coinImgView.setImageUrl(data.pic_url, "", null)
        }
    }
}
