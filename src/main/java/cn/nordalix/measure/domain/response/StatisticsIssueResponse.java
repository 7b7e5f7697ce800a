/*
 * Declares no members of its own; everything comes from BaseBizResponse.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

public class StatisticsIssueResponse extends BaseBizResponse {
}
