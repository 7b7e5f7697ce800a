/*
 * Translates between layout resources and their binding classes. getDataBinder switches on a
 * layout id and hands the root view to the matching binding class. getLayoutId turns a view tag of
 * the form "layout/<name>_0" into the same R.layout constant that getDataBinder switches on, so
 * the two can be chained. convertBrIdToString looks up a binding variable name by its integer id
 * in a fixed table. The methods share no state.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;
  public DataBinderMapper() {
  }
  /**
   * Chooses the binding class by layout id. Layouts whose binding class sits in the
   * inspectionframework package go through that class's static inflate with the view. Every other
   * layout goes through bind.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case  cn.nordalix.measure.R.layout.activity_area_check:
          return cn.nordalix.measure.binding.ActivityAreaCheckBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.activity_base_login:
          return cn.nordalix.inspectionframework.databinding.ActivityBaseLoginBinding.inflate(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.activity_photo_gallery:
          return cn.nordalix.inspectionframework.databinding.GalleryBinding.inflate(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.activity_statistics_issue_list:
          return cn.nordalix.measure.binding.ActivityStatisticsIssueListBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.activity_task_filter:
          return cn.nordalix.measure.binding.ActivityTaskFilterBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.activity_zone_issue:
          return cn.nordalix.measure.binding.ActivityZoneIssueBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.fragment_issue_list:
          return cn.nordalix.measure.binding.FragmentIssueListBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.fragment_statistics_building_check_item:
          return cn.nordalix.measure.binding.FragmentStatisticsBuildingCheckItemBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.fragment_statistics_building_progress:
          return cn.nordalix.measure.binding.FragmentStatisticsBuildingProgressBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.fragment_statistics_building_repair:
          return cn.nordalix.measure.binding.StatisticsBuildingRepairBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.fragment_statistics_select_building:
          return cn.nordalix.measure.binding.StatisticsSelectBuildingBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.fragment_task_list:
          return cn.nordalix.measure.binding.TaskListBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.layout_multilayer_tab_and_filter_bar:
          return cn.nordalix.inspectionframework.databinding.MultilayerTabFilterBarBinding.inflate(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.layout_region_function_bar:
          return cn.nordalix.measure.binding.RegionFunctionBarBinding.bind(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.view_base_crumb_filter:
          return cn.nordalix.inspectionframework.databinding.CrumbFilterBinding.inflate(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.view_base_crumb_multi_choice_filter:
          return cn.nordalix.inspectionframework.databinding.CrumbMultiChoiceFilterBinding.inflate(view, bindingComponent);
      case  cn.nordalix.measure.R.layout.view_base_sub_tree_multi_choice_filter:
          return cn.nordalix.inspectionframework.databinding.SubTreeMultiChoiceFilterBinding.inflate(view, bindingComponent);
    }
    // Any id not listed falls through to null, including the 0 that getLayoutId gives for an
    // unknown tag, so callers must handle getting no binding.
    return null;
  }
  /**
   * Returns null whatever views array and id it receives.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Maps a tag such as "layout/fragment_task_list_0" to R.layout.fragment_task_list. The suffix
   * must be exactly "_0", and an unknown tag gives 0, which getDataBinder answers with null.
   */
  int getLayoutId(String tag) {
    // This check must come first, because a switch on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/fragment_statistics_building_repair_0":
        return cn.nordalix.measure.R.layout.fragment_statistics_building_repair;
      case "layout/fragment_task_list_0":
        return cn.nordalix.measure.R.layout.fragment_task_list;
      case "layout/view_base_crumb_multi_choice_filter_0":
        return cn.nordalix.measure.R.layout.view_base_crumb_multi_choice_filter;
      case "layout/activity_zone_issue_0":
        return cn.nordalix.measure.R.layout.activity_zone_issue;
      case "layout/fragment_statistics_building_progress_0":
        return cn.nordalix.measure.R.layout.fragment_statistics_building_progress;
      case "layout/fragment_statistics_building_check_item_0":
        return cn.nordalix.measure.R.layout.fragment_statistics_building_check_item;
      case "layout/activity_statistics_issue_list_0":
        return cn.nordalix.measure.R.layout.activity_statistics_issue_list;
      case "layout/fragment_issue_list_0":
        return cn.nordalix.measure.R.layout.fragment_issue_list;
      case "layout/activity_photo_gallery_0":
        return cn.nordalix.measure.R.layout.activity_photo_gallery;
      case "layout/view_base_sub_tree_multi_choice_filter_0":
        return cn.nordalix.measure.R.layout.view_base_sub_tree_multi_choice_filter;
      case "layout/activity_task_filter_0":
        return cn.nordalix.measure.R.layout.activity_task_filter;
      case "layout/fragment_statistics_select_building_0":
        return cn.nordalix.measure.R.layout.fragment_statistics_select_building;
      case "layout/activity_base_login_0":
        return cn.nordalix.measure.R.layout.activity_base_login;
      case "layout/layout_region_function_bar_0":
        return cn.nordalix.measure.R.layout.layout_region_function_bar;
      case "layout/activity_area_check_0":
        return cn.nordalix.measure.R.layout.activity_area_check;
      case "layout/layout_multilayer_tab_and_filter_bar_0":
        return cn.nordalix.measure.R.layout.layout_multilayer_tab_and_filter_bar;
      case "layout/view_base_crumb_filter_0":
        return cn.nordalix.measure.R.layout.view_base_crumb_filter;
    }
    return 0;
  }
  /**
   * The id indexes straight into InnerBrLookup.sKeys: 0 gives "_all" and 3 gives "isCanRepair".
   * Ids such as -1 or 4 fall outside the four entries and return null instead of throwing
   * ArrayIndexOutOfBoundsException.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Keeping the table in a nested class means the array is created only when convertBrIdToString
   * first touches it. Entry order is the id order, so entries must not be rearranged.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"
      ,"isCanAppoint"
      ,"isCanAudit"
      ,"isCanRepair"};
  }
}
