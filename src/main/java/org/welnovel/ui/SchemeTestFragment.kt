/*
 * Shows a four-row list where three rows send fixed payment requests through PaymentApi and log
 * the outcome. onFragmentCreate numbers the rows before createView builds the list. The adapter
 * and the click handler compare positions against the same row fields, so a row's label and its
 * action always match. Every request callback is routed to logBuyMoneyResult, which writes the
 * error, the payment error and the data to DebugLog.
 */
package org.welnovel.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.appspot.apprtc.DebugLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.PaymentApi
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar.ActionBarMenuListener
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.Cells.SchemeTestCell
import org.welnovel.ui.components.common.RecyclerListView

class SchemeTestFragment : BaseFragment() {
    private var schemeTestRecyclerView: RecyclerListView? = null

    /**
     * Grows as rows are numbered and ends at 4. The adapter reports this value as its item count.
     */
    private var itemCount: Int = 0
    /**
     * -1 marks a row that has not been numbered yet; no list position equals -1.
     */
    private var buyMoneyRow: Int = -1
    private var createOrderRow: Int = -1
    private var cancelOrderRow: Int = -1
    private var paymentConfirmRow: Int = -1

    override fun onFragmentCreate(): Boolean {
        initRowIndices()
        return true
    }

    override fun createView(context: Context): View {
        setupActionBar()
        setupBackHandler()
        setupRecyclerView(context)
        return fragmentView
    }

    private fun setupBackHandler() {
        actionBar.setActionBarMenuOnItemClick(object : ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun initRowIndices() {
        // Post-increment gives buyMoneyRow 0, createOrderRow 1, cancelOrderRow 2,
        // paymentConfirmRow 3 and leaves itemCount at 4. The order of these lines sets the display
        // order.
        buyMoneyRow = itemCount++
        createOrderRow = itemCount++
        cancelOrderRow = itemCount++
        paymentConfirmRow = itemCount++
    }

    private fun setupActionBar() {
        actionBar.setTitle(LocaleController.getLocalizedString("SchemeTest", R.string.SchemeTest))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
    }

    private fun setupRecyclerView(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        // Inflating with a null parent ignores the root element's layout_ attributes from the XML.
        fragmentView = layoutInflater.inflate(R.layout.activity_scheme_test, null)

        schemeTestRecyclerView = fragmentView!!.findViewById(R.id.recyclerView)
        schemeTestRecyclerView!!.setAdapter(SchemeTestAdapter(context))
        schemeTestRecyclerView!!.setLayoutManager(LinearLayoutManager(context))

        schemeTestRecyclerView!!.setOnItemClickListener { view, i -> onRowClicked(view, i) }
    }

    private fun onRowClicked(view: View, i: Int) {
        // A new PaymentApi is built on each click for the current account.
        val paymentServiceImpl = PaymentApi(getCurrentAccount())
        // buyMoneyRow has no branch, so tapping the first row sends nothing.
        if (i == createOrderRow) {
            // create order
            val request = PaymentApi.CreateOrderRequest(
                "TATO",
                10f,
                2,
                "zh_cn")
            // The three callbacks share one logger, so every result produces the same log format.
            paymentServiceImpl.createOrder(request) { tlRPCError, buyMoneyError, data ->
                logBuyMoneyResult(tlRPCError, buyMoneyError, data)
            }

        } else if (i == cancelOrderRow) {
            // cancel order
            val request = PaymentApi.CancelOrderRequest(
                "zh_cn",
                "bcoins602930068863329287")
            paymentServiceImpl.cancelOrder(request) { tlRPCError, buyMoneyError, data ->
                logBuyMoneyResult(tlRPCError, buyMoneyError, data)
            }

        } else if (i == paymentConfirmRow) {
            val request = PaymentApi.ConfirmPaymentRequest(
                "小明",
                "123456", "bcoins26491001363234905", "zh_cn")
            paymentServiceImpl.confirmPayment(request) { tlRPCError, buyMoneyError, data ->
                logBuyMoneyResult(tlRPCError, buyMoneyError, data)
            }
        }
    }

    private fun logBuyMoneyResult(tlRPCError: TLRPC.RpcError?, buyMoneyError: PaymentApi.BuyMoneyError?, data: Any?) {
        // StringBuilder appends a null String as the text "null", so a missing error still yields
        // a complete line.
        DebugLog.log(StringBuilder("Buy Money Result tlError:").append(tlRPCError?.toString()).append(" buyMoneyError:").append(buyMoneyError?.toString()).append(" data:"), data?.toString())
    }

    inner class SchemeTestAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return this@SchemeTestFragment.itemCount
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every row uses the same cell class; view types are not used.
            val view = SchemeTestCell(context)
            view.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT))
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            bindRowText(holder, i)
        }

        private fun bindRowText(holder: RecyclerView.ViewHolder?, i: Int) {
            val textCell = holder?.itemView as? SchemeTestCell
            // The first row is filled through setTitle, while the other rows use setLabel.
            if (i == buyMoneyRow) {
                textCell?.setTitle("Buy Money")
            } else if (i == createOrderRow) {
                textCell?.setLabel("Create Order")
            } else if (i == cancelOrderRow) {
                textCell?.setLabel("Cancle Order")
            } else if (i == paymentConfirmRow) {
                textCell?.setLabel("Payment Confirm")
            }
        }
    }
}
