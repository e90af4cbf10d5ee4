package fr.pcsoft.wdjava.ui.champs.onglet;

/**
 * The Class AdapterRefresher.
 */
class AdapterRefresher implements TabRefreshListener {
  /** The container. */
  final ViewPagerTabContainer container;

  /**
   * Instantiates a new adapter refresher.
   *
   * @param container
   *           the container
   */
  AdapterRefresher(ViewPagerTabContainer container) {
    this.container=container;
  }

  @Override
  public void onRefresh() {
    if (container.pager!=null) {
      container.pager.getAdapter().notifyDataSetChanged();
    }
  }

}
