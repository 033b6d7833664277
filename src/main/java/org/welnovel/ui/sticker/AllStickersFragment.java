/*
 * Shows a scrollable list of sticker sets held by the media data controller: a spacer row and a
 * header row, then one row per set. On creation it asks the controller to load stickers and
 * sticker sets and registers for five notifications; on destroy it removes the same five and
 * passes the start and end times to StatLogger. Incoming notifications rebuild the adapter's list,
 * swap in a new usage map, or clear a set's pending install entry. The pendingSets map is shared
 * by the fragment and the adapter, so a set whose install was requested is drawn as pending and
 * cannot be requested twice; onResume empties it.
 */
package org.welnovel.ui.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.welnovel.logstatistic.StatLogger;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.StickerSetCell;
import org.welnovel.ui.components.LayoutHelper;

public class AllStickersFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

  /**
   * Passed as "did" to the manage and detail screens; stays 0 unless setDialogId is called before
   * they are opened.
   */
  private long dialogId;
  private RecyclerView recyclerView;
  private StickersAdapter adapter;
  /**
   * Usage records keyed by sticker set id, replaced whole by each stickerUsageDidLoad; while null,
   * rows are bound without an amount.
   */
  private HashMap<Long, TLRPC2.StickerUsage> stickerUsage;

  /**
   * Selects which sticker type is loaded and which title is shown: 0 gives the stickers title, any
   * other value the masks title.
   */
  private int stickerType = 0;

  /**
   * Sets with an install request sent but not yet reported finished, keyed by set id; filled by
   * installSet and emptied by the finish notification, by a bind that finds the set installed, or
   * all at once in onResume.
   */
  private HashMap<Long, TLRPC.CoveredStickerSet> pendingSets = new HashMap<>();

  public void setDialogId(long dialogId) {
    this.dialogId = dialogId;
  }

  @Override
  public boolean onFragmentCreate() {
    getMediaDataController().loadStickers(stickerType);
    if (stickerType == 0) {
      getMediaDataController().resetStickers();
    }
    // The value 2 here matches the one used on reload and in sendInstallRequest.
    getMediaDataController().loadStickerSets(2);

    getNotificationCenter().addObserver(this, NotificationCenter.stickersDidLoad);
    getNotificationCenter().addObserver(this, NotificationCenter.stickerSetsDidLoad);
    getNotificationCenter().addObserver(this, NotificationCenter.stickerUsageDidLoad);
    getNotificationCenter().addObserver(this, NotificationCenter.stickerSetsNeedReload);
    getNotificationCenter().addObserver(this, NotificationCenter.stickerSetInstallFinished);
    // Called after every observer is registered, so any notification it posts reaches this
    // fragment.
    getMediaDataController().refreshStickers();
    // Paired with endTime in onFragmentDestroy, where both are passed to StatLogger.logTime.
    startTime = System.currentTimeMillis();
    return true;
  }

  @Override
  public void onFragmentDestroy() {
    super.onFragmentDestroy();
    // Each observer added in onFragmentCreate is removed, so the notification center keeps no
    // reference to the destroyed fragment.
    getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
    getNotificationCenter().removeObserver(this, NotificationCenter.stickerSetsDidLoad);
    getNotificationCenter().removeObserver(this, NotificationCenter.stickerUsageDidLoad);
    getNotificationCenter().removeObserver(this, NotificationCenter.stickerSetsNeedReload);
    getNotificationCenter().removeObserver(this, NotificationCenter.stickerSetInstallFinished);
    endTime = System.currentTimeMillis();
    StatLogger.logTime(2, startTime, endTime);
  }

  @Override
  public View createView(Context context) {
    actionBar.setBackButtonImage(R.drawable.ic_ab_back);
    actionBar.setBackButtonEnabled(true);

    if (stickerType == 0) {
      actionBar.setTitle(LocaleController.getString("StickersName", R.string.StickersName));
    } else {
      actionBar.setTitle(LocaleController.getString("Masks", R.string.Masks));
    }

    // Item id 1 opens StickerManageFragment in the listener below; id -1 closes this fragment.
    actionBar.getActionBar().addMenuItem(1,R.drawable.ic_smiles_settings, AndroidUtilities.dp(55));

    actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
      @Override
      public void onItemClick(int id) {
        if (id == -1) {
          finishFragment();
        } else if (id == 1) {
          BaseFragment fragment1 = new StickerManageFragment();
          Bundle bundle = new Bundle();
          bundle.putLong("did", dialogId);
          fragment1.setArguments(bundle);
          presentFragment(fragment1);
        }
      }
    });

    fragmentView = new FrameLayout(context);
    ViewGroup frameLayout = (ViewGroup) fragmentView;

    recyclerView = new RecyclerView(context);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    // The adapter exists only from here on, so notifications that arrive earlier meet the null
    // checks in didReceivedNotification and are skipped.
    recyclerView.setAdapter(adapter = new StickersAdapter());
    frameLayout.addView(recyclerView,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT));
    // Fills the list from sets the controller already holds, covering load notifications that
    // arrived before the view existed.
    adapter.update();
    return fragmentView;
  }

  @Override
  public void didReceivedNotification(int id, int account, Object... args) {
    if (id == NotificationCenter.stickersDidLoad) {
      // Only stickers of this fragment's type trigger a rebuild; args[0] is unboxed as an int.
      if ((int) args[0] == stickerType) {
        if (adapter != null) {
          adapter.update();
        }
      }
    } else if (id == NotificationCenter.stickerSetsDidLoad) {
      if (adapter != null) {
        adapter.update();
      }
    } else if (id == NotificationCenter.stickerUsageDidLoad) {
      // Unchecked cast; the new map replaces the old one, and the rebind lets rows show their
      // amounts.
      stickerUsage = (HashMap) args[0];
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    } else if (id == NotificationCenter.stickerSetsNeedReload) {
      getMediaDataController().loadStickerSets(2);
    } else if (id == NotificationCenter.stickerSetInstallFinished) {
      // args[0] must be a Long set id; dropping it from pendingSets lets the row show the set as
      // no longer pending on the next bind.
      long setId = (Long) args[0];
      pendingSets.remove(setId);
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Drops every in-flight install on return, so no row stays stuck as pending; a later finish
    // notification for a cleared id finds nothing to remove.
    pendingSets.clear();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Position 0 is the spacer, 1 the header, and each position from 2 on shows sets.get(position -
   * 2). itemCount changes only in update, to the set count plus 2, so 5 sets give 7 rows and an
   * empty list gives 2.
   */
  private class StickersAdapter extends RecyclerView.Adapter {

    final int TYPE_SPACER = 0;
    final int TYPE_HEADER = 1;
    final int TYPE_STICKER_SET = 2;

    ArrayList<TLRPC.CoveredStickerSet> sets = new ArrayList<>();
    private Map<Long, TLRPC.StickerSet> loadedSets = new HashMap<>();
    int itemCount = 0;

    private StickersAdapter() {
    }

    /**
     * Returns null when no usage map has arrived yet or the map has no entry for this set's id.
     */
    private TLRPC2.StickerUsage findUsage(TLRPC.CoveredStickerSet set) {
      if (stickerUsage != null) {
        return stickerUsage.get(set.set.id);
      }
      return null;
    }

    private long getCoveredAmount(TLRPC.CoveredStickerSet set) {
      TLRPC2.StickerUsage su = findUsage(set);
      // -1 marks a set with no known usage.
      return su != null ? su.amount : -1;
    }

    private void installSet(TLRPC.CoveredStickerSet set, View addButtonView) {
      // A second tap while the request is in flight does nothing.
      if (pendingSets.containsKey(set.set.id)) {
        return;
      }

      pendingSets.put(set.set.id, set);
      // Marks the set pending and rebinds before sending the request, so the row shows the pending
      // state at once.
      notifyDataSetChanged();
      getMediaDataController().sendInstallRequest(set.set, 2, AllStickersFragment.this, false);
    }

    @Override
    public int getItemCount() {
      return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
      if (position == 0) {
        return TYPE_SPACER;
      } else if (position == 1) {
        return TYPE_HEADER;
      } else {
        return TYPE_STICKER_SET;
      }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      try {
        int viewType = getItemViewType(position);
        switch (viewType) {

          case TYPE_STICKER_SET: {
            // getItemViewType already sends positions 0 and 1 to other types; this guard keeps
            // index from going negative.
            if (position <= 1) {
              break;
            }
            int index = position - 2;
            // Rows past the end of sets are left as created, without data or listeners.
            if (index < sets.size()) {
              StickerSetCell cell = (StickerSetCell) holder.itemView;
              TLRPC.CoveredStickerSet set = sets.get(index);
              if (stickerUsage != null) {
                cell.setAmount(getCoveredAmount(set),set);
              }

              cell.setStickerSet(set);
              cell.setAddVisible(true);
              // The cell receives the pending flag for this set id.
              cell.setInstalled(set.set.id, pendingSets.containsKey(set.set.id));

              // Once the controller reports the set installed, its pending entry is dropped here;
              // the cell was already bound with the old flag, so the change appears on the next
              // bind.
              if (getMediaDataController().isStickerSetInstalled(set.set.id)) {
                pendingSets.remove(set.set.id);
              }

              // Both listeners are set again on every bind and capture the current set, so a
              // recycled cell never acts on a set it showed before.
              cell.setOnAddClickListener((view) -> installSet(set, view));
              holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openStickerSet(set);
                }
              });
            }
            break;
          }

          case TYPE_HEADER: {
            TextView textView = (TextView) holder.itemView;
            textView.setText(LocaleController.getString("HotStickers", R.string.HotStickers));
            break;
          }

          case TYPE_SPACER: {
            break;
          }
        }
      } catch (Exception e) {
        // Any exception is only logged, so a failed bind leaves the row partly filled.
        FileLog.e("AllStickers", e);
      }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = null;
      switch (viewType) {

        case TYPE_SPACER: {
          view = new SpacerView(parent.getContext());
          // The spacer row is 0 dp tall.
          view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(0)));
          break;
        }

        case TYPE_HEADER: {
          TextView textView = new TextView(parent.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
              super.onDraw(canvas);
              // Draws a divider half a dp above the bottom edge, from the left padding to the full
              // width.
              canvas.drawLine(getPaddingLeft(), getMeasuredHeight() - AndroidUtilities.dp(0.5f), getMeasuredWidth(), getMeasuredHeight() - AndroidUtilities.dp(0.5f), Theme2.getDividerPaint(1.0f));
            }
          };
          textView.setGravity(Gravity.CENTER_VERTICAL);
          textView.setPadding(AndroidUtilities.dp(18), AndroidUtilities.dp(11), AndroidUtilities.dp(18), AndroidUtilities.dp(12));
          textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
          textView.setTextColor(Theme2.getColor("key_global_general_text_color"));


          view = textView;
          view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          break;
        }


        case TYPE_STICKER_SET: {


          view = new StickerSetCell(parent.getContext(), 0);
          view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

          break;
        }
      }
      // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
      return new RecyclerView.ViewHolder(view) {
      };
    }

    public void update() {
      // The controller's list is copied into sets rather than kept, so later changes to it appear
      // only on the next update.
      ArrayList<TLRPC.CoveredStickerSet> allSets = getMediaDataController().getStickerSets();

      // two leading rows: spacer and header
      itemCount = allSets.size() + 2;

      sets.clear();
      sets.addAll(allSets);
      notifyDataSetChanged();
    }
  }

  /**
   * A plain FrameLayout used as the zero-height first row.
   */
  private class SpacerView extends FrameLayout {
    public SpacerView(@NonNull Context context) {
      super(context);
    }

  }

  private void openStickerSet(TLRPC.CoveredStickerSet stickerSet) {
    // Does nothing for a null set or one with no inner set; otherwise opens the detail screen with
    // the set id as "coveredId" and the dialog id as "did".
    if (stickerSet == null || stickerSet.set == null) {
      return;
    }
    Bundle args = new Bundle();
    args.putLong("coveredId", stickerSet.set.id);
    args.putLong("did", dialogId);
    BaseFragment fragment = new StickerDetailFragment();
    fragment.setArguments(args);
    presentFragment(fragment);
  }
}
