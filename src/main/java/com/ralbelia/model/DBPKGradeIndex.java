package com.ralbelia.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * PK榜单
 */
public class DBPKGradeIndex {

	//PK成绩
	private ArrayList<PKGrade> gradeArr = new ArrayList<PKGrade>();

	public ArrayList<PKGrade> getGradeArr() {
		return gradeArr;
	}

	public void setGradeArr(ArrayList<PKGrade> gradeArr) {
		this.gradeArr = gradeArr;
	}
	
	/**
	 * 根据从小到大的顺序排序
	 */
	public ArrayList<PKGrade> getSortedGradeArr () {
		Comparator<PKGrade> comparator = new Comparator<PKGrade>() {
			@Override
			public int compare(PKGrade lhs, PKGrade rhs) {
				// The grades are compared numerically. 8.5 against 7.0 gives a positive result,
				// and grades that differ by any amount do not count as equal.
				return Double.compare(lhs.getGrade(), rhs.getGrade());
			}
		};
		
		// Sorts the stored list in place, so the returned list is that same reordered object.
		Collections.sort(gradeArr, comparator);
		for(int i = 0; i < gradeArr.size(); i++) {
			PKGrade p = gradeArr.get(i);
			System.out.println("排序后的 成绩 是 ：" + p.getGrade());
		}
		return gradeArr;
	}
}
