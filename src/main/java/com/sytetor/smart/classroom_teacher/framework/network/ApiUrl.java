/*
 * Holds the server base address and the full endpoint addresses the app calls, each built by
 * appending a path to DOMAIN. DOMAIN is read from the "classroom.domain" system property and falls
 * back to a built-in default address when that property is absent. QuestionFragment also reads
 * DOMAIN directly, as a fallback image address when question content is empty. The endpoint
 * constants are plain strings that other code combines with its own request parameters.
 */
package com.sytetor.smart.classroom_teacher.framework.network;

/**
 * All members are static; every endpoint constant is concatenated from DOMAIN once, when the class
 * is initialized, so assigning a new value to DOMAIN afterwards changes only code that reads
 * DOMAIN itself, not the endpoints. Two pairs of constants resolve to the same address:
 * API_MY_CLAZZ and API_TEACHER_GET_CLAZZ, and API_HOMEWORK_QUESTIONS and API_QUESTION_ALL.
 */
public class ApiUrl {

    /**
     * 访问域名
     */
    public static String DOMAIN = System.getProperty("classroom.domain", "http://app.api.classroom-server.example");
    /**
     * A fixed full address, not derived from DOMAIN, so setting the "classroom.domain" property
     * leaves this link unchanged.
     */
    public static final String AGREEMENT_LINK = "http://www.classroom-server.example/yhxz";

    /**
     * 发送验证码
     */
    public static final String API_USER_VERIFY_CODE = DOMAIN + "/user/sendVerifyCode";

    /**
     * 获取验证ticket
     */
    public static final String API_USER_GET_VERIFY_TICKET = DOMAIN + "/user/getVerifyCodeTicket";

    /**
     * 重置密码
     */
    public static final String API_USER_RESET_PASSWORD = DOMAIN + "/teacher/resetPassword";

    /**
     * 修改密码
     */
    public static final String API_USER_CHANGE_PASSWORD = DOMAIN + "/teacher/changePassword";

    /**
     * 获取更新信息
     */
    public static final String API_COMMON_UPDATE = DOMAIN + "/common/getLatestVersion";

    /**
     * 登录
     */
    public static final String API_USER_LOGIN = DOMAIN + "/teacher/login";

    /**
     * 刷新用户数据
     */
    public static final String API_USER_INFO = DOMAIN + "/teacher/info";


    /**
     * 上传用户头像
     */
    public static final String API_USER_AVATAR_UPLOAD = DOMAIN + "/teacher/upload.do";

    /**
     * 完善用户信息
     */
    public static final String API_USER_UPDATE_INFO = DOMAIN + "/teacher/editProfile";

    /**
     * 获取某班级加入申请列表
     */
    public static final String API_CLAZZ_APPLY_GET = DOMAIN + "/clazzApply/getByClazz";

    /**
     * 处理申请(同意/拒绝)
     */
    public static final String API_CLAZZ_APPLY_HANDLE = DOMAIN + "/clazzApply/handle";

    /**
     * 同意班级所有申请
     */
    public static final String API_CLAZZ_APPLY_ACCEPT_ALL = DOMAIN + "/clazzApply/acceptAll";

    /**
     * 获取学校信息
     */
    public static final String API_SCHOOL_INFO = DOMAIN + "/school/getById";

    /**
     * 获取我所在的班级
     */
    public static final String API_MY_CLAZZ = DOMAIN + "/clazz/getByTeacher";

    /**
     * 老师职责列表
     */
    public static final String API_TEACHER_DUTY = DOMAIN + "/teacher/getTeacherDutyList";

    /**
     * 获取课时管理
     */
    public static final String API_VIDEO_MANAGER = DOMAIN + "/course/getVideosByDuty";

    /**
     * 更新课时列表
     */
    public static final String API_COURSE_UPDATE_LIST = DOMAIN + "/course/updateVidListByDuty";

    /**
     * 解锁课
     */
    public static final String API_COURSE_UNLOCK = DOMAIN + "/course/unlock";

    /**
     * 移除班级成员
     */
    public static final String API_CLAZZ_REMOVE = DOMAIN + "/teacher/removeStudent";

    /**
     * 获取作业题目
     */
    public static final String API_HOMEWORK_QUESTIONS = DOMAIN + "/question/getQuestions";

    /**
     * 布置作业
     */
    public static final String API_HOMEWORK_ASSIGN = DOMAIN + "/homework/assignHomework";

    /**
     * 获取班级已发布作业
     */
    public static final String API_HOMEWORK_CLAZZ = DOMAIN + "/homework/getHomeworkByClazz";

    /**
     * 学生提交作业详情
     */
    public static final String API_HOMEWORK_RECORD = DOMAIN + "/homework/getHomeworkRecordVTeacher";

    /**
     * 老师所有作业
     */
    public static final String API_HOMEWORK_LIST = DOMAIN + "/homework/getHomeworkByTeacher";

    /**
     * 老师撤回作业
     */
    public static final String API_HOMEWORK_RECALL = DOMAIN + "/homework/recallHomework";

    /**
     * 获取班级信息
     */
    public static final String API_CLAZZ_INFO = DOMAIN + "/clazz/getClazzById";

    /**
     * 获取班级学生列表
     */
    public static final String API_CLAZZ_STUDENTS = DOMAIN + "/clazz/getStudents";

    /**
     * 获取班级老师列表
     */
    public static final String API_CLAZZ_TEACHERS = DOMAIN + "/clazz/getTeacherList";

    /**
     * 获取视频评论列表
     */
    public static final String API_VIDEO_COMMENT = DOMAIN + "/video/getCommentByVideoId";

    /**
     * 获取课程完成情况
     */
    public static final String API_COURSE_COMPLETION = DOMAIN + "/course/getCompletion";

    /**
     * 获取测试的记录
     */
    public static final String API_VIDEO_TEST_RECORD = DOMAIN + "/course/getQuestionRecordById";

    /**
     * 获取STS临时凭证
     */
    public static final String API_VIDEO_STS = DOMAIN + "/video/getSts";

    /**
     * 根据ID获取视频详情
     */
    public static final String API_VIDEO_INFO = DOMAIN + "/video/getVideoById";

    /**
     * 获取所有课程
     */
    public static final String API_COURSE_LIST = DOMAIN + "/common/getAllCourse";

    /**
     * 根据当前用户（老师）信息，获取班级列表
     */
    public static final String API_TEACHER_GET_CLAZZ = DOMAIN + "/clazz/getByTeacher";

    /**
     * 获取老师班级列表
     */
    public static final String API_TEACHER_CLAZZ_LIST = DOMAIN + "/teacher/getClazzList";

    /**
     * 获取公告列表
     */
    public static final String API_NOTIFICATION_LIST = DOMAIN + "/notice/getListByClazz";

    /**
     * 获取题目列表
     */
    public static final String API_QUESTION_ALL = DOMAIN + "/question/getQuestions";

    /**
     * 发布公告
     */
    public static final String API_NOTICE_PUBLISH = DOMAIN + "/notice/publish";

    /**
     * 获取作业正确率
     */
    public static final String API_HOMEWORK_CORRECT_RATE = DOMAIN + "/homework/correctRate";

    /**
     * 获取学生信息
     */
    public static final String API_STUDENT_COUNT = DOMAIN + "/teacher/getStudentInfo";

    /**
     * 获取作业批改记录
     */
    public static final String API_HOMEWORK_AMEND = DOMAIN + "/homework/amendRecord";

    /**
     * 作业批改详情
     */
    public static final String API_HOMEWORK_AMEND_DETAIL = DOMAIN + "/homework/amendDetail";

    /**
     * 学生的所有作业记录
     */
    public static final String API_HOMEWORK_RECORD_STUDENT = DOMAIN + "/homework/getAllHomework";

    /**
     * 获取课程目录
     */
    public static final String API_COURSE_CATALOG = DOMAIN + "/course/catalog";
}
