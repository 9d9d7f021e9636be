/*
 * Turns a numeric status returned by the server into a message string for display. One static
 * method switches on the status. Most codes map to a fixed string resource fetched through
 * UIUtils.getString. Codes -1, -20 and -21 prefer the server's own 'msg' text from the response
 * JSON, and -148, -190 and -191 combine a resource string with the response's 'data' value. Any
 * code without a case gets a generic text that carries the number. The class holds no state, so
 * calls need no particular order.
 */
package com.bravovio.yihe.net.util;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder for the mapping; the method is static, so callers never need an instance.
 */
public class Status2Msg {
    /**
     * Returns the message for status. jsonObject is read only for -1, -20, -21, -148, -190 and
     * -191, so any other code may be passed with null. With one of those six codes, a null
     * jsonObject raises NullPointerException, because the catches below handle JSONException only.
     */
    public static String status2Msg(int status, JSONObject jsonObject) {
        // Every branch, default included, assigns msg before its break, so this empty value is
        // never what gets returned.
        String msg = "";
        // Java rejects duplicate case labels at compile time, so adding a code that already has a
        // case will not build. Labels are matched by value, not by position, so their order in the
        // source has no effect.
        switch (status) {
            // 1 is the only non-negative status with a case of its own; 0 and every other positive
            // value fall to default.
            case 1:
                msg = UIUtils.getString(R.string.network_finish);
                break;
            // For -1 the server's wording takes priority: the text comes from the response's 'msg'
            // field rather than from a resource.
            case -1:
                try {
                    // getString throws JSONException when the 'msg' key is absent. The catch below
                    // handles it, so the exception never leaves the method; printStackTrace only
                    // logs it.
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This fallback covers any JSON failure, so network_error here can also mean
                    // that a response arrived but lacked a 'msg' field.
                    msg = UIUtils.getString(R.string.network_error);
                }
                break;
            // -2 to -14 are plain lookups: each code maps to exactly one resource, and the
            // response is not consulted.
            case -2:
                msg = UIUtils.getString(R.string.token_invalid);
                break;
            case -3:
                msg = UIUtils.getString(R.string.request_frequently);
                break;
            case -4:
                msg = UIUtils.getString(R.string.please_retry);
                break;
            case -5:
                msg = UIUtils.getString(R.string.handles_exceptions);
                break;
            case -6:
                msg = UIUtils.getString(R.string.exceed_1);
                break;
            case -7:
                msg = UIUtils.getString(R.string.exceed_7);
                break;
            case -8:
                msg = UIUtils.getString(R.string.exceed_31);
                break;
            case -9:
                msg = UIUtils.getString(R.string.exceed_3_months);
                break;
            case -10:
                msg = UIUtils.getString(R.string.select_query_range);
                break;
            case -11:
                msg = UIUtils.getString(R.string.choose_store);
                break;
            case -12:
                msg = UIUtils.getString(R.string.order_operated);
                break;
            case -13:
                msg = UIUtils.getString(R.string.select_order_ended);
                break;
            case -14:
                msg = UIUtils.getString(R.string.ban_permission);
                break;
            // -15 and -16 have no case of their own, so they reach default and show the raw
            // number.
            case -17:
                msg = UIUtils.getString(R.string.no_nat_without_store);
                break;
            // -20 and -21 follow the same pattern as -1 and prefer the server's 'msg' text. On a
            // missing key, though, they fall back to fixed Chinese text written inline rather than
            // a string resource, so that fallback does not follow the device language.
            case -20:
                try {
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "当前设备号被其他用户占用，请联系骑手长解绑后再登录！";
                }
                break;
            case -21:
                try {
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This fallback belongs to -21 only and differs from the -20 literal, so the
                    // two codes stay distinguishable even when the server omits 'msg'.
                    msg = "当前设备号与后台信息不一致，请联系骑手长解绑后再登录！";
                }
                break;
            // -22 has no case. -23 and -26 to -31 each map to one resource without reading the
            // response; -24 and -25 reach default.
            case -23:
                msg = UIUtils.getString(R.string.please_do_not_get_the_verification_code_frequently_please_try_again_later);
                break;
            case -26:
                msg = UIUtils.getString(R.string.too_many_times_to_obtain_the_verification_code_if_you_still_cannot_receive_the_verification_code_please_switch_the_password_login_mode);
                break;
            case -27:
                msg = UIUtils.getString(R.string.get_verification_codes_in_day_have_been_obtained);
                break;
            case -28:
                msg = UIUtils.getString(R.string.only_verification_codes_can_be_obtained_in_hour_please_get_it_again_in_hour);
                break;
            case -29:
                msg = UIUtils.getString(R.string.you_can_get_verification_codes_in_hour_have_been_obtained);
                break;
            case -30:
                msg = UIUtils.getString(R.string.the_merchant_is_not_configured_with_sms_and_cannot_obtain_the_verification_code_for_the_time_being);
                break;
            case -31:
                msg = UIUtils.getString(R.string.verification_code_error);
                break;
            case -32:
                msg = UIUtils.getString(R.string.the_account);
                break;
            // -33, -35, -36, -38 and -40 have no case between -32 and -41, so they reach default.
            case -34:
                msg = UIUtils.getString(R.string.id_number_already_exists);
                break;
            case -37:
                msg = UIUtils.getString(R.string.health_num_exist);
                break;
            case -39:
                msg = UIUtils.getString(R.string.there_are_outstanding_orders_please_complete_the_order_before_proceeding);
                break;
            case -41:
                msg = UIUtils.getString(R.string.unbound_store);
                break;
            case -42:
                msg = UIUtils.getString(R.string.unfilled_order_option);
                break;
            case -43:
                msg = UIUtils.getString(R.string.contain_special_characters);
                break;
            case -44:
                msg = UIUtils.getString(R.string.rider_number_longer_30);
                break;
            case -45:
                msg = UIUtils.getString(R.string.rider_number_blank);
                break;
            case -46:
                msg = UIUtils.getString(R.string.not_purely_digital);
                break;
            // Stacked labels: -48 falls through into the statement under -51, so both codes show
            // fewer_than_6. Inserting a statement and break after the -48 label would split them.
            // -47 has no case.
            case -48:
            case -51:
                msg = UIUtils.getString(R.string.fewer_than_6);
                break;
            case -49:
                msg = UIUtils.getString(R.string.enter_correct_address);
                break;
            case -50:
                msg = UIUtils.getString(R.string.enter_correct_id);
                break;
            case -52:
                msg = UIUtils.getString(R.string.enter_new_account);
                break;
            case -53:
                msg = UIUtils.getString(R.string.account_problem);
                break;
            case -54:
                msg = UIUtils.getString(R.string.apply_number_greater_0);
                break;
            case -55:
                msg = UIUtils.getString(R.string.material_collection_empty);
                break;
            case -56:
                msg = UIUtils.getString(R.string.warehouse_id_empty);
                break;
            case -57:
                msg = UIUtils.getString(R.string.approver_id_empty);
                break;
            case -58:
                msg = UIUtils.getString(R.string.applicant_id_empty);
                break;
            case -59:
                msg = UIUtils.getString(R.string.understock);
                break;
            case -60:
                msg = UIUtils.getString(R.string.operator_empty);
                break;
            case -61:
                msg = UIUtils.getString(R.string.incorrect_audit);
                break;
            case -62:
                msg = UIUtils.getString(R.string.id_null);
                break;
            case -63:
                msg = UIUtils.getString(R.string.login_registered);
                break;
            case -64:
                msg = UIUtils.getString(R.string.location_null);
                break;
            case -65:
                msg = UIUtils.getString(R.string.duplicate_warehouse);
                break;
            case -66:
                msg = UIUtils.getString(R.string.material_must_deactivated);
                break;
            case -67:
                msg = UIUtils.getString(R.string.material_repeated);
                break;
            case -68:
                msg = UIUtils.getString(R.string.application_reviewed);
                break;
            case -69:
                msg = UIUtils.getString(R.string.maximum_source);
                break;
            case -70:
                msg = UIUtils.getString(R.string.source_60_characters);
                break;
            case -71:
                msg = UIUtils.getString(R.string.source_repeat);
                break;
            case -72:
                msg = UIUtils.getString(R.string.replacement_source);
                break;
            case -73:
                msg = UIUtils.getString(R.string.source_title_empty);
                break;
            case -74:
                msg = UIUtils.getString(R.string.id_wrong);
                break;
            case -75:
                msg = UIUtils.getString(R.string.bound_store);
                break;
            case -76:
                msg = UIUtils.getString(R.string.ios_update);
                break;
            // -77 has no case. Below -100, nothing from -101 to -142 has a case either; those
            // codes all reach default.
            case -78:
                msg = UIUtils.getString(R.string.location_not_find_store);
                break;
            case -79:
                msg = UIUtils.getString(R.string.not_allow_operations_work);
                break;
            case -80:
                msg = UIUtils.getString(R.string.source_disable);
                break;
            case -81:
                msg = UIUtils.getString(R.string.source_not_exist);
                break;
            case -82:
                msg = UIUtils.getString(R.string.phone_registered);
                break;
            case -83:
                msg = UIUtils.getString(R.string.phone_format_error);
                break;
            case -84:
                msg = UIUtils.getString(R.string.rider_not_exist);
                break;
            case -85:
                msg = UIUtils.getString(R.string.account_cannot_edit);
                break;
            case -86:
                msg = UIUtils.getString(R.string.rider_manager_update);
                break;
            case -87:
                msg = UIUtils.getString(R.string.password_6_20);
                break;
            case -88:
                msg = UIUtils.getString(R.string.rider_phone_cannot_empty);
                break;
            case -89:
                msg = UIUtils.getString(R.string.rider_cannot_empty);
                break;
            case -90:
                msg = UIUtils.getString(R.string.incorrect_state);
                break;
            case -91:
                msg = UIUtils.getString(R.string.phone_cannot_empty);
                break;
            case -92:
                msg = UIUtils.getString(R.string.name_cannot_empty);
                break;
            case -93:
                msg = UIUtils.getString(R.string.car_cannot_empty);
                break;
            case -94:
                msg = UIUtils.getString(R.string.no_binding);
                break;
            case -95:
                msg = UIUtils.getString(R.string.set_store_id);
                break;
            case -96:
                msg = UIUtils.getString(R.string.re_enter);
                break;
            case -97:
                msg = UIUtils.getString(R.string.been_registered);
                break;
            case -98:
                msg = UIUtils.getString(R.string.account_disabled);
                break;
            case -99:
                msg = UIUtils.getString(R.string.wrong_password);
                break;
            // -100 and -283 both resolve to end_greater_start. They are separate labels with
            // duplicated bodies, not a fall-through, so editing one leaves the other as it is.
            case -100:
                msg = UIUtils.getString(R.string.end_greater_start);
                break;
            case -143:
                msg = UIUtils.getString(R.string.the_load_has_exceeded_the_upper_limit_please_re_assign);
                break;
            case -144:
                msg = UIUtils.getString(R.string.order_status_cannot_perform_this_operation);
                break;
            // -148 first loads maximum_tip as a format pattern. It then replaces msg with that
            // pattern filled in with a number from the response's 'data' field. -145 to -147 have
            // no case.
            case -148:
                msg = UIUtils.getString(R.string.maximum_tip);
                // Declared inside this case but scoped to the whole switch block. Both paths below
                // assign it, which satisfies definite assignment before the format call.
                float maxFee;
                try {
                    // 'data' is read as a string and then parsed, so data "12.5" yields 12.5f.
                    // Only the lookup is guarded: a present value that is not a float makes
                    // parseFloat throw NumberFormatException out of the method.
                    maxFee = Float.parseFloat(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing 'data' key gives 0, so the user still sees the tip message, with
                    // zero in place of the limit.
                    maxFee = 0f;
                }
                // String.format uses the default locale, so the decimal separator follows device
                // settings. The pattern needs a placeholder that accepts a float; a %d, for
                // example, would throw IllegalFormatConversionException. A pattern with no
                // placeholder comes back unchanged, because extra arguments are ignored.
                msg = String.format(msg, maxFee);
                break;
            case -149:
                msg = UIUtils.getString(R.string.only_be_assigned);
                break;
            case -150:
                msg = UIUtils.getString(R.string.cannot_empty_character);
                break;
            case -151:
                msg = UIUtils.getString(R.string.less_than_1);
                break;
            case -152:
                msg = UIUtils.getString(R.string.greater_than_order_amount);
                break;
            case -153:
                msg = UIUtils.getString(R.string.less_than_original);
                break;
            case -154:
                msg = UIUtils.getString(R.string.transfer_failed_msg);
                break;
            case -155:
                msg = UIUtils.getString(R.string.cannot_assigned_same);
                break;
            case -156:
                msg = UIUtils.getString(R.string.marking_cancelled_not_allowed);
                break;
            case -157:
                msg = UIUtils.getString(R.string.order_has_been_cancelled);
                break;
            case -158:
                msg = UIUtils.getString(R.string.can_not_assign);
                break;
            case -159:
                msg = UIUtils.getString(R.string.cancel_3rd_party_not_accept);
                break;
            case -160:
                msg = UIUtils.getString(R.string.taking_a_meal_reason_fail);
                break;
            case -161:
                msg = UIUtils.getString(R.string.take_meal_failed_reason_fail);
                break;
            case -162:
                msg = UIUtils.getString(R.string.dispatch_reason_fail);
                break;
            case -163:
                msg = UIUtils.getString(R.string.reason_order_completed);
                break;
            case -164:
                msg = UIUtils.getString(R.string.reason_length_limit);
                break;
            case -165:
                msg = UIUtils.getString(R.string.enter_forced_completion_reason);
                break;
            case -166:
                msg = UIUtils.getString(R.string.select_order);
                break;
            case -167:
                msg = UIUtils.getString(R.string.maximum_selected_5);
                break;
            case -168:
                msg = UIUtils.getString(R.string.sn_cannot_exceed_20);
                break;
            // -169 has no case and reaches default.
            case -170:
                msg = UIUtils.getString(R.string.no_rider_dispatch);
                break;
            case -171:
                msg = UIUtils.getString(R.string.no_not_exist);
                break;
            case -172:
                msg = UIUtils.getString(R.string.location_parameters_wrong);
                break;
            case -173:
                msg = UIUtils.getString(R.string.address_parameter_wrong);
                break;
            case -174:
                msg = UIUtils.getString(R.string.id_parameter_wrong);
                break;
            case -175:
                msg = UIUtils.getString(R.string.transfer_reached_limit);
                break;
            case -176:
                msg = UIUtils.getString(R.string.car_not_allowed_transfer);
                break;
            case -177:
                msg = UIUtils.getString(R.string.no_bind_car);
                break;
            case -178:
                msg = UIUtils.getString(R.string.token_empty);
                break;
            case -179:
                msg = UIUtils.getString(R.string.dispatch_abnormal);
                break;
            case -180:
                msg = UIUtils.getString(R.string.assigned_rider_not_exist);
                break;
            case -181:
                msg = UIUtils.getString(R.string.Order_deleted);
                break;
            case -182:
                msg = UIUtils.getString(R.string.reserve_before);
                break;
            case -183:
                msg = UIUtils.getString(R.string.completed_before);
                break;
            case -184:
                msg = UIUtils.getString(R.string.must_be_already_pick_up);
                break;
            case -185:
                msg = UIUtils.getString(R.string.pick_up_before_1);
                break;
            case -186:
                msg = UIUtils.getString(R.string.pick_up_before);
                break;
            case -187:
                msg = UIUtils.getString(R.string.reject_before);
                break;
            case -188:
                msg = UIUtils.getString(R.string.accept_before);
                break;
            case -189:
                msg = UIUtils.getString(R.string.no_belong_rider);
                break;
            // -190 and -191 append the response's integer 'data' directly after the resource text
            // by concatenation, not String.format, and insert no separator. With data 3, for
            // example, the result is the resource text followed by "3".
            case -190:
                // Declared in -190's case, but visible to every later case in the switch block;
                // -191 below reuses it.
                int number;
                try {
                    // getInt throws JSONException when 'data' is missing or cannot be read as an
                    // int. The catch then substitutes 0, so the message ends in "0".
                    number = jsonObject.getInt("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    number = 0;
                }
                msg = UIUtils.getString(R.string.abnormal_distance_exceed) + number;
                break;
            case -191:
                // This write is required. Jumping straight to -191 skips -190's statements, so
                // number has no value yet, and the compiler would reject the read below without
                // this assignment.
                try {
                    number = jsonObject.getInt("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    number = 0;
                }
                msg = UIUtils.getString(R.string.abnormal_number_exceed) + number;
                break;
            case -192:
                msg = UIUtils.getString(R.string.completed_cannot_abnormally);
                break;
            case -193:
                msg = UIUtils.getString(R.string.cancel_cannot_abnormally);
                break;
            case -194:
                msg = UIUtils.getString(R.string.not_delivery);
                break;
            case -195:
                msg = UIUtils.getString(R.string.according_distance);
                break;
            case -196:
                msg = UIUtils.getString(R.string.not_assigned);
                break;
            case -197:
                msg = UIUtils.getString(R.string.list_empty);
                break;
            case -198:
                msg = UIUtils.getString(R.string.saturated_dispatch);
                break;
            case -199:
                msg = UIUtils.getString(R.string.selected_ended);
                break;
            case -200:
                msg = UIUtils.getString(R.string.rider_managar_allowed);
                break;
            // From here the labels jump to -300 and then run upward; as elsewhere, their order has
            // no effect on which case matches.
            case -300:
                msg = UIUtils.getString(R.string.no_rider_data);
                break;
            // -299 has no case, and neither do -294 to -297 or -291 below; all of these reach
            // default.
            case -298:
                msg = UIUtils.getString(R.string.no_store_data);
                break;
            case -293:
                msg = UIUtils.getString(R.string.rider_id_empty);
                break;
            case -292:
                msg = UIUtils.getString(R.string.use_jss_account);
                break;
            case -290:
                msg = UIUtils.getString(R.string.email_empty);
                break;
            case -289:
                msg = UIUtils.getString(R.string.export_report_error);
                break;
            case -288:
                msg = UIUtils.getString(R.string.store_empty);
                break;
            case -287:
                msg = UIUtils.getString(R.string.rider_empty);
                break;
            case -286:
                msg = UIUtils.getString(R.string.start_empty);
                break;
            case -285:
                msg = UIUtils.getString(R.string.end_empty);
                break;
            case -284:
                msg = UIUtils.getString(R.string.time_empty);
                break;
            case -283:
                msg = UIUtils.getString(R.string.end_greater_start);
                break;
            case -282:
                msg = UIUtils.getString(R.string.parameter_error);
                break;
            case -281:
                msg = UIUtils.getString(R.string.date_wrong);
                break;
            case -280:
                msg = UIUtils.getString(R.string.store_name_empty);
                break;
            case -279:
                msg = UIUtils.getString(R.string.select_least_one_operator);
                break;
            case -278:
                msg = UIUtils.getString(R.string.select_operator);
                break;
            case -277:
                msg = UIUtils.getString(R.string.operators_exceed_10);
                break;
            case -276:
                msg = UIUtils.getString(R.string.store_id_collection_empty);
                break;
            case -275:
                msg = UIUtils.getString(R.string.no_support_today);
                break;
            case -274:
                msg = UIUtils.getString(R.string.choose_export_report);
                break;
            // -400 to -361 are plain lookups again. -378 and -368 to -366 have no case and reach
            // default.
            case -400:
                msg = UIUtils.getString(R.string.login_name_empty);
                break;
            case -399:
                msg = UIUtils.getString(R.string.password_empty);
                break;
            case -398:
                msg = UIUtils.getString(R.string.account_already_exists);
                break;
            case -397:
                msg = UIUtils.getString(R.string.processing_status_empty);
                break;
            case -396:
                msg = UIUtils.getString(R.string.username_password_wrong);
                break;
            case -395:
                msg = UIUtils.getString(R.string.account_disabled_msg);
                break;
            case -394:
                msg = UIUtils.getString(R.string.token_empty_msg);
                break;
            case -393:
                msg = UIUtils.getString(R.string.brand_empty);
                break;
            case -392:
                msg = UIUtils.getString(R.string.brand_id_empty);
                break;
            case -391:
                msg = UIUtils.getString(R.string.role_name_empty);
                break;
            case -390:
                msg = UIUtils.getString(R.string.menu_permissions_empty);
                break;
            case -389:
                msg = UIUtils.getString(R.string.role_id_empty);
                break;
            case -388:
                msg = UIUtils.getString(R.string.platform_not_exist);
                break;
            case -387:
                msg = UIUtils.getString(R.string.authentication_empty);
                break;
            case -386:
                msg = UIUtils.getString(R.string.platform_name_empty);
                break;
            case -385:
                msg = UIUtils.getString(R.string.platform_abbreviation_contain_chinese);
                break;
            case -384:
                msg = UIUtils.getString(R.string.maximum_length_exceed_12);
                break;
            case -383:
                msg = UIUtils.getString(R.string.platform_code_exists);
                break;
            case -382:
                // countdown_out_limit here and countdown_out_range under -490 are different
                // resources, so the two countdown codes can show different texts.
                msg = UIUtils.getString(R.string.countdown_out_limit);
                break;
            case -381:
                msg = UIUtils.getString(R.string.car_name_empty);
                break;
            case -380:
                msg = UIUtils.getString(R.string.limit_0);
                break;
            case -379:
                msg = UIUtils.getString(R.string.select_one_channel);
                break;
            case -377:
                msg = UIUtils.getString(R.string.operator_id_empty);
                break;
            case -376:
                msg = UIUtils.getString(R.string.update_3rd_failed);
                break;
            case -375:
                msg = UIUtils.getString(R.string.update_store_3rd_failed);
                break;
            case -374:
                msg = UIUtils.getString(R.string.minimum_negative);
                break;
            case -373:
                msg = UIUtils.getString(R.string.maximum_greater_0);
                break;
            case -372:
                msg = UIUtils.getString(R.string.distance_negative);
                break;
            case -371:
                msg = UIUtils.getString(R.string.distance_greater_0);
                break;
            case -370:
                msg = UIUtils.getString(R.string.role_stop);
                break;
            case -369:
                msg = UIUtils.getString(R.string.add_role_pls);
                break;
            case -365:
                msg = UIUtils.getString(R.string.select_role_pls);
                break;
            case -364:
                msg = UIUtils.getString(R.string.username_not_empty);
                break;
            case -363:
                msg = UIUtils.getString(R.string.set_transfer_web);
                break;
            case -362:
                msg = UIUtils.getString(R.string.add_role_in_management);
                break;
            case -361:
                msg = UIUtils.getString(R.string.pls_close_third_party_operation);
                break;
            // -500 to -484 are plain lookups; -498 has no case and reaches default.
            case -500:
                msg = UIUtils.getString(R.string.covers_24);
                break;
            case -499:
                msg = UIUtils.getString(R.string.overlap);
                break;
            case -497:
                msg = UIUtils.getString(R.string.ranged_0_180);
                break;
            case -496:
                msg = UIUtils.getString(R.string.range_0_3000);
                break;
            case -495:
                msg = UIUtils.getString(R.string.assignment_rules_empty);
                break;
            case -494:
                msg = UIUtils.getString(R.string.angle_empty);
                break;
            case -493:
                msg = UIUtils.getString(R.string.bypass_empty);
                break;
            case -492:
                msg = UIUtils.getString(R.string.keep_one_data);
                break;
            case -491:
                msg = UIUtils.getString(R.string.max_keep_5);
                break;
            case -490:
                msg = UIUtils.getString(R.string.countdown_out_range);
                break;
            case -489:
                msg = UIUtils.getString(R.string.store_id_empty);
                break;
            case -488:
                msg = UIUtils.getString(R.string.not_bound_store);
                break;
            case -487:
                msg = UIUtils.getString(R.string.business_name_empty);
                break;
            case -486:
                msg = UIUtils.getString(R.string.cities_empty);
                break;
            case -485:
                msg = UIUtils.getString(R.string.provinces_empty);
                break;
            case -484:
                msg = UIUtils.getString(R.string.switch_on_web);
                break;

            // Each remaining labeled code, from -582 down to -3001, is a single resource lookup
            // that never reads the response.
            case -582:
                msg = UIUtils.getString(R.string.party_id_repeated);
                break;
            case -581:
                msg = UIUtils.getString(R.string.time_interval_empty);
                break;
            case -580:
                msg = UIUtils.getString(R.string.support_id_empty);
                break;
            case -1011:
                msg = UIUtils.getString(R.string.tips_content_edt_store_off_work);
                break;
            case -1010:
                msg = UIUtils.getString(R.string.tips_delivering_not_change);
                break;
            case -2002:
                msg = UIUtils.getString(R.string.peak_hours_report);
                break;
            case -3001:
                msg = UIUtils.getString(R.string.the_contract_period_has_expired_unable_to_go_to_work);
                break;
            // Unknown status codes
            default:
                // Any status without a case, including 0 and positive values other than 1, yields
                // this fixed English text with the number appended: status -999 gives "error
                // status : -999". The response is not read, so a server 'msg' is ignored for
                // unknown codes.
                msg = "error status : " + status;
                break;
        }
        // The method's single return: every path through the switch ends here with the message its
        // branch chose.
        return msg;
    }
}
