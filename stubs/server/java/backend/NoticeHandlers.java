/*
 * Replacement backend for tests and the start (the real one can't be had): notices. A notice
 * goes to one rider or to all riders of its operator; read state is kept per rider.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class NoticeHandlers {

    static void register(BackendServer s) {
        s.route("report-service/app/getNotification", true, NoticeHandlers::notices);
        s.route("report-service/app/updateNotificationReadStatus", true, NoticeHandlers::markRead);
    }

    private static boolean visible(State.Notice n, State.Rider r) {
        return n.tokenId == r.tokenId && (n.horsemanId == 0 || n.horsemanId == r.hId);
    }

    // GET_NOTICE: GetNoticeReq {mustRead}; 1 = the must-read notices not read yet, else all, newest first.
    static Object notices(Call c) {
        boolean mustRead = c.num("mustRead", 0) == 1;
        List<State.Notice> picked = new ArrayList<>();
        for (State.Notice n : c.state.notices) {
            if (visible(n, c.rider) && (!mustRead || (n.mustRead == 1 && !n.readBy.contains(c.rider.hId)))) {
                picked.add(n);
            }
        }
        picked.sort(Comparator.comparingLong((State.Notice n) -> n.sendTime).reversed());
        List<Object> list = new ArrayList<>();
        for (State.Notice n : picked) {
            State.Rider about = c.state.rider(n.horsemanId);
            list.add(obj("notificationId", n.notificationId, "notificationType", n.notificationType,
                    "content", n.content, "sendTime", n.sendTime, "readStatus", n.readBy.contains(c.rider.hId) ? 1 : 0,
                    "horsemanId", n.horsemanId, "horsemanName", about == null ? null : about.name,
                    "deviceNumber", about == null ? null : about.deviceNumber, "picUrls", n.picUrls));
        }
        return list;
    }

    // NOTICE_READ: NoticeReadReq {idList}; marks the caller's notices among them read.
    static Object markRead(Call c) {
        List<Integer> ids = c.ints("idList");
        for (State.Notice n : c.state.notices) {
            if (ids.contains(n.notificationId) && visible(n, c.rider)) {
                n.readBy.add(c.rider.hId);
            }
        }
        return null;
    }
}
