/*
 * A Course data object extends DoObject with course details, teachers, members, time units and a
 * group key, and builds display strings from them. The list getters and getIcon return a new empty
 * object when the field is null, and that object is not stored. Name getters fall back in a chain:
 * simple name to the name, and icon name to the simple name, then to one default character. The
 * time strings walk getUnitList and join each CourseUnit's own formatted text.
 */
package com.mibevio.ajd.model.dbmodel;

import com.mibevio.ajd.model.CourseUnit;
import com.mibevio.ajd.model.DoObject;
import com.mibevio.ajd.model.Image;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class Course extends DoObject {

    private Long courseId; //实际ID
    private String code;  //课程代号
    private String type;       //课程的类型
    private String name;  //课程的名称
    private Image icon;        //课程的图标
    private String desc;  //课程的描述信息
    private String credit;//学分
    private Boolean block; //是否屏蔽
    private Integer memberCount;   //课程的成员数量
    private List<String> teacherNameList;//课程的老师姓名的列表
    private List<User> teacherList;//许多老师
    private List<User> memberList;//许多学生
    private List<CourseUnit> unitList;
    /**
     * This is the value DbCourse.loadOneByGroupkey matches on.
     */
    private Long groupkey;
    private String simpleName;
    private String iconName;
    /**
     * This field is public, so it can be read and written both directly and through
     * getInGroup/setInGroup.
     */
    public Integer inGroup; //是否已经在群里
    /**
     * This field is not set by any constructor and is not copied by setCourse, so it stays 0 until
     * setColor is called.
     */
    private int color;

    public Course() {
    }

    public Course(Long courseId) {
        this.courseId = courseId;
    }

    /**
     * updateTime, createTime and status go to DoObject, and the rest are stored as given. The
     * lists are kept by reference.
     */
    public Course(Long courseId, String code, String type, String name,
                  Image icon, String desc, String credit, Boolean block,
                  Integer memberCount, List<String> teacherNameList,
                  List<User> teacherList, List<User> memberList,
                  List<CourseUnit> unitList, Long updateTime, Long createTime,
                  Integer status, Long groupkey, String simpleName,
                  String iconName, Integer inGroup) {
        super(updateTime, createTime, status);
        this.courseId = courseId;
        this.code = code;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.desc = desc;
        this.credit = credit;
        this.block = block;
        this.memberCount = memberCount;
        this.teacherNameList = teacherNameList;
        this.teacherList = teacherList;
        this.memberList = memberList;
        this.unitList = unitList;
        this.groupkey = groupkey;
        this.simpleName = simpleName;
        this.iconName = iconName;
        this.inGroup = inGroup;
    }

    /**
     * Copies references, so both objects then share the same lists and icon. color and the
     * DoObject fields are not copied.
     */
    public void setCourse(Course c) {
        this.courseId = c.courseId;
        this.code = c.code;
        this.type = c.type;
        this.name = c.name;
        this.icon = c.icon;
        this.desc = c.desc;
        this.credit = c.credit;
        this.block = c.block;
        this.memberCount = c.memberCount;
        this.teacherNameList = c.teacherNameList;
        this.teacherList = c.teacherList;
        this.memberList = c.memberList;
        this.unitList = c.unitList;
        this.groupkey = c.groupkey;
        this.simpleName = c.simpleName;
        this.iconName = c.iconName;
        this.inGroup = c.inGroup;
    }


    public Integer getInGroup() {
        return inGroup;
    }

    public void setInGroup(Integer inGroup) {
        this.inGroup = inGroup;
    }

    public Long getCourseId() {
        return tokay(courseId);
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public String getCode() {
        return tokay(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return tokay(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return tokay(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public Image getIcon() {
        // When icon is null, a new Image is made on each call. Changes made to it are lost unless
        // setIcon stores it.
        return icon == null ? new Image() : icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return tokay(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCredit() {
        return tokay(credit);
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public Boolean getBlock() {
        return tokay(block);
    }

    public void setBlock(Boolean block) {
        this.block = block;
    }

    public Integer getMemberCount() {
        return tokay(memberCount);
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public List<String> getTeacherNameList() {
        // When the field is null, the returned empty list is not attached to the course. Adding to
        // it changes nothing, so use the setter instead.
        return teacherNameList == null ? new ArrayList<String>() : teacherNameList;
    }

    public void setTeacherNameList(List<String> teacherNameList) {
        this.teacherNameList = teacherNameList;
    }

    public List<User> getTeacherList() {
        return teacherList == null ? new ArrayList<User>() : teacherList;
    }

    public void setTeacherList(List<User> teacherList) {
        this.teacherList = teacherList;
    }

    public List<User> getMemberList() {
        return memberList == null ? new ArrayList<User>() : memberList;
    }

    public void setMemberList(List<User> memberList) {
        this.memberList = memberList;
    }

    public List<CourseUnit> getUnitList() {
        return unitList == null ? new ArrayList<CourseUnit>() : unitList;
    }

    public void setUnitList(List<CourseUnit> unitList) {
        this.unitList = unitList;
    }

    public Long getGroupkey() {
        return tokay(groupkey);
    }

    public void setGroupkey(Long groupkey) {
        this.groupkey = groupkey;
    }

    public String getSimpleName() {
        //没有简称时使用课程名称
        if (simpleName == null || simpleName.length() == 0) {
            // An empty string also counts as missing here, not only null.
            return getName();
        }  else {
            return tokay(simpleName);
        }
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getIconName() {
        // The fallback is written into the field, so it is cached. A later setSimpleName will not
        // change the icon letter unless setIconName resets it. For example, with simpleName
        // "Physics" and no iconName, the field becomes "Physics" and "P" is returned.
        if (iconName == null || iconName.length() == 0) {
            iconName = getSimpleName();
        }
        // If the fallback is also empty, the fixed character "课" is returned.
        return iconName.length() < 1 ? "课" : iconName.substring(0, 1);
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    //---extra function----

    /**
     * 将老师的姓名列表转化为以空格隔开的字符串
     *
     * @return 老师的名字转换后的字符串
     */
    public String getTeacherNameStr() {
        // Each name is followed by a space, so ["Li", "Wang"] gives "Li Wang " with a trailing
        // space. A null or empty list gives "".
        String nameStr = "";
        if (teacherNameList != null && teacherNameList.size() != 0) {
            for (int i = 0; i < teacherNameList.size(); i++) {
                nameStr = nameStr + teacherNameList.get(i) + " ";
            }
        }
        return nameStr;
    }


    /**
     * 课程时间
     */
    public String getSmartTimeString() {
        String allt = "";
        for (CourseUnit cu : getUnitList()) {
            // Each unit's getSmartStringB text is followed by a space, so two units give "A B ".
            // No units gives "".
            allt = allt + cu.getSmartStringB() + " ";
        }
        return allt;
    }

    /**
     * 课程时间
     */
    public String getSmartTimeStringC() {
        String allt = "";
        for (CourseUnit cu : getUnitList()) {
            // Same as getSmartTimeString, but uses each unit's getSmartStringC.
            allt = allt + cu.getSmartStringC() + " ";
        }
        return allt;
    }

    /**
     * 课程的时间和地点，每个时间段一行
     */
    public String getSmartStringB() {
        String allt = "";
        for (CourseUnit cu : getUnitList()) {
            // A newline goes only between units, so there is none at the start or end. Each line
            // is the unit's getSmartStringB text, a space, then its place.
            if (allt.length() > 0) {
                allt = allt + "\n";
            }
            allt = allt + cu.getSmartStringB() + " " + cu.getPlace();
        }
        return allt;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
