package com.torlavel.social.data.local.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import com.torlavel.social.data.local.entities.ConversationHomeMergeResult;
import com.torlavel.social.data.local.entities.ConversationHomeProjectionCommit;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshSnapshot;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/*
 * Home-list merge and replace operations; each one runs its work inside a single
 * database transaction.
 */
public final class ConversationDao_Impl implements ConversationDao {
  /**
   * Room database whose withTransaction wraps every call below, so each *InTransaction body
   * commits or rolls back as one unit.
   */
  private final RoomDatabase __db;

  @Override
  public Object mergeHomeListItems(final List<ConversationListItemEntity> items,
      final Map<String, ConversationHomeRefreshActionSnapshot> snapshots, final boolean logTrace,
      final Continuation<? super Unit> $completion) {
    // Snapshot checks and writes in mergeHomeListItemsInTransaction share one transaction, so a
    // concurrent writer cannot land between them.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> this.mergeHomeListItemsInTransaction(items, snapshots, logTrace, __cont), $completion);
  }

  @Override
  public Object replaceHomeListItems(final List<ConversationListItemEntity> items,
      final ConversationHomeRefreshSnapshot expectedSnapshot, final long protectedFromUtc,
      final Map<String, ConversationHomeProjectionCommit> tombstones,
      final Continuation<? super Unit> $completion) {
    // protectedFromUtc and tombstones pass through unchanged; a failure inside the block rolls
    // back the whole replace.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> this.replaceHomeListItemsInTransaction(items, expectedSnapshot, protectedFromUtc, tombstones, __cont), $completion);
  }

  /**
   * This overload returns a ConversationHomeMergeResult rather than Unit; the result of the
   * transaction block is what the caller receives.
   */
  @Override
  public Object mergeHomeListItems(final List<ConversationListItemEntity> items,
      final ConversationHomeRefreshSnapshot expectedSnapshot,
      final Continuation<? super ConversationHomeMergeResult> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> this.mergeHomeListItemsInTransaction(items, expectedSnapshot, __cont), $completion);
  }

  @Override
  public Object replaceHomeListItems(final List<ConversationListItemEntity> items,
      final Map<String, ConversationHomeRefreshActionSnapshot> snapshots,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> this.replaceHomeListItemsInTransaction(items, snapshots, __cont), $completion);
  }

  /**
   * Widest merge overload: expected snapshot, protection cutoff, tombstones and trace flag all
   * reach one transactional call.
   */
  @Override
  public Object mergeHomeListItems(final List<ConversationListItemEntity> items,
      final ConversationHomeRefreshSnapshot expectedSnapshot, final long protectedFromUtc,
      final Map<String, ConversationHomeProjectionCommit> tombstones, final boolean logTrace,
      final Continuation<? super ConversationHomeMergeResult> $completion) {
    // Returns the suspend marker or the merge result, as with the other overloads.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> this.mergeHomeListItemsInTransaction(items, expectedSnapshot, protectedFromUtc, tombstones, logTrace, __cont), $completion);
  }
}
