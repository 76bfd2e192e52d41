package com.cyletec.sidekick.sdk.feed;

import com.cyletec.model.domain.sidekick.feed.FeedGroup;

import java.util.List;

/**
 * Filter to apply to the feed after getting a response from the network call.
 */
public interface FeedFilter {

  /**
   * Add a feed id to the list of previously dismissed cards.
   *
   * @param id of the item to permanently dismiss.
   */
  void add(String id);

  /**
   * Apply the filter based on constraints.
   *
   * @param feedGroups to apply the filter on.
   * @return A list of feed groups that have satisfied the constraints.
   */
  List<FeedGroup> filterByConstraints(List<FeedGroup> feedGroups);

  /**
   * Apply the filter based on the previously dismissed items.
   *
   * @param feedGroups to apply the filter on.
   * @return A list of non-dismissed items.
   */
  List<FeedGroup> filterByDismissed(List<FeedGroup> feedGroups);
}
