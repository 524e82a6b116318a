package com.mibevio.ajd.network.requst;

import com.mibevio.ajd.network.EncryptType;
import com.mibevio.ajd.network.Request;

/**
 * Builds requests for the "course/" endpoints; all carry the session (TK).
 */
public class RequestFactoryCourse extends RequestFactory {

    private static final String CourseTableGet = "course/CourseTableGet";
    private static final String CourseBlockUpdate = "course/CourseBlockUpdate";
    private static final String CourseRecordIsInGroupUpdate = "course/CourseRecordIsInGroupUpdate";
    private static final String CourseGetByGroupkey = "course/CourseGetByGroupkey";
    private static final String CourseMemberListGet = "course/CourseMemberListGet";
    private static final String ScoreListGet = "course/ScoreListGet";
    private static final String ExamListGet = "course/ExamListGet";

    /**
     * The course table the server keeps for the user.
     */
    public static Request CourseTableGet() {
        return createNewRequest(CourseTableGet, EncryptType.TK);
    }

    /**
     * Fetches the table from the school system with the school password (and captcha fields when
     * the system asks for them). Code 1 means a wrong password.
     */
    public static Request CourseTableGet(String funId, String password, String verifyCode, String IDSPublicKey, String LT) {
        return createNewRequest(CourseTableGet, EncryptType.TK)
                .add("funId", funId)
                .add("password", password)
                .add("verifyCode", verifyCode)
                .add("IDSPublicKey", IDSPublicKey)
                .add("LT", LT);
    }

    /**
     * block: 1 blocks the course chat, 0 unblocks it.
     */
    public static Request CourseBlockUpdate(Long courseId, int block) {
        return createNewRequest(CourseBlockUpdate, EncryptType.TK)
                .add("courseId", courseId + "")
                .add("block", block + "");
    }

    /**
     * inGroup: 1 joins the course group chat, 0 leaves it.
     */
    public static Request CourseRecordIsInGroupUpdate(Long courseId, long inGroup) {
        return createNewRequest(CourseRecordIsInGroupUpdate, EncryptType.TK)
                .add("courseId", courseId + "")
                .add("inGroup", inGroup + "");
    }

    public static Request CourseGetByGroupkey(long groupKey) {
        return createNewRequest(CourseGetByGroupkey, EncryptType.TK)
                .add("groupKey", groupKey + "");
    }

    /**
     * The members of the course group chat (users).
     */
    public static Request CourseMemberListGet(Long courseId) {
        return createNewRequest(CourseMemberListGet, EncryptType.TK)
                .add("courseId", courseId + "");
    }

    /**
     * The user's grades from the school system: {gpa, scoreList}.
     */
    public static Request ScoreListGet() {
        return createNewRequest(ScoreListGet, EncryptType.TK);
    }

    /**
     * The user's coming and past exams from the school system.
     */
    public static Request ExamListGet() {
        return createNewRequest(ExamListGet, EncryptType.TK);
    }
}
