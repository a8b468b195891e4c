/*
 * Shows a month grid of performances with, under it, a list of the selected day's performances.
 * Performances from today on are fetched once in the background. buildCalendarMap groups those of
 * the displayed month by day into mCalendarMap, createCalendarCells builds the 6×7 grid of cell
 * views, and populateCalendarCells fills it, dots days that have performances and picks a default
 * day for the list. The arrows move mCalendar by one month, then clear the grid, rebuild the map
 * and repopulate the existing grid. mCalendar is shared state: populateCalendarCells walks it
 * across the grid and leaves it on the 1st of the displayed month.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.CalendarPerformanceListAdapter;
import us.cyrenex.cloudtix.rtc.adapters.NavigationListAdapter;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.datamodel.SimpleCalendarCell;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.DateUtil;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

/**
 * Calendar view.
 */
public class SimpleCalendarActivity extends CloudTixBaseListActivity implements ActionBar.OnNavigationListener {

	/**
	 * Every performance from the last successful load, across all months; buildCalendarMap filters
	 * it down to the displayed month each time it runs.
	 */
	private List<Performance> mItems;

	/**
	 * Cell views of the grid, indexed [row][weekday] with column 0 as Sunday. Entries stay null
	 * until createCalendarCells runs after the first successful load, which is why both arrow
	 * handlers test mCellViews[0][0] first.
	 */
	private View[][] mCellViews = new View[6][7];

	/**
	 * The cell layout currently drawn highlighted. It is switched back to the off background
	 * before another cell is highlighted, so only one day looks selected.
	 */
	private LinearLayout mPrevCellLayout;

	private Typeface mDefaultTypeFace;

	/**
	 * Indexed by Calendar.MONTH, which runs from 0 to 11, so the calendar_months array needs an
	 * entry for each of those indexes, in that order.
	 */
	private static String[] MONTH_NAMES;

	/**
	 * Performances of the displayed month grouped by day. A key is the month index followed by the
	 * day number, e.g. MONTH 2 and day 15 give "215". Only one month is held at a time, so keys
	 * from different months never meet.
	 */
	public HashMap<String, SimpleCalendarCell> mCalendarMap = new HashMap<String, SimpleCalendarCell>();

	/**
	 * Outside populateCalendarCells this stays on the 1st of the displayed month; the month title,
	 * the map filter and the start of the grid all read it.
	 */
	Calendar mCalendar;

	View mLoader;
	

	private CalendarPerformanceListAdapter mAdapter;
	private String[] mNavigationOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		setParentActivity(WhatsOnListActivity.class);
		mItems = new ArrayList<Performance>();

		// Typeface
		mDefaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));
		MONTH_NAMES = getResources().getStringArray(R.array.calendar_months);
		// current calendar
		mCalendar = new GregorianCalendar();
		
		// loading indicator, hidden once the performances are loaded
		mLoader = findViewById(R.id.loader);
		
		// list view

		mAdapter = new CalendarPerformanceListAdapter(this);
		setListAdapter(mAdapter);
		
		// navigation in action bar
		mNavigationOptions = getResources().getStringArray(R.array.calendar_navigation_list);
		final NavigationListAdapter navigationAdapter = new NavigationListAdapter(this, R.layout.sherlock_spinner_dropdown_item, android.R.id.text1, R.string.calendarTitle, mNavigationOptions);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(navigationAdapter, this);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		final ImageView prev = (ImageView) findViewById(R.id.prev);
		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Calendar nowCal = new GregorianCalendar();
				Calendar calClone = (Calendar) mCalendar.clone();
				calClone.add(Calendar.MONTH, -1);
				int lte = DateUtil.compareCalendars(nowCal, calClone);
				// only go back while the previous month is not before the current month
				// The grid exists only after the first successful load.
				if (mCellViews[0][0] != null && (lte < 0 || nowCal.get(Calendar.MONTH) == calClone.get(Calendar.MONTH))) {
					if (mPrevCellLayout != null) {
						mPrevCellLayout.setBackgroundResource(R.drawable.calendar_grid_off);
					}
					// mCalendar is on the 1st here, so moving back one month never clips the day.
					mCalendar.add(Calendar.MONTH, -1);
					//POP analytic tagging
					SimpleDateFormat formatter = new SimpleDateFormat("MM-yy");
					formatter.setCalendar(mCalendar);
					// The tagged path is /calendar/ followed by the two-digit month and year of
					// the newly displayed month.
					String date = formatter.format(mCalendar.getTime());
					POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/calendar/" + date);					
					
					// Order matters. The grid is wiped and the list emptied, then the map is
					// rebuilt for the new month now in mCalendar, and only then are the cells
					// refilled. populateCalendarCells reads mCalendarMap, and it only pushes
					// performances to the list when the selected day has an entry.
					clearCalendarCells();
					mAdapter.clear();
					buildCalendarMap();
					populateCalendarCells();
				}				
			}
		});

		final ImageView next = (ImageView) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// This is the 1st of the month 11 months ahead. Only years and months are compared,
				// so neither the day of month nor the time of day affects the limit.
				Calendar yearCal = new GregorianCalendar();
				yearCal.add(Calendar.MONTH, 11);
				yearCal.set(Calendar.DAY_OF_MONTH, 1);
				// Both sides become a month index, year*12+month. With today at index 100, yearCal
				// is 111. The arrow works while the displayed index is below 111, so the furthest
				// reachable month is 111, eleven months after today's.
				Calendar calClone = (Calendar) mCalendar.clone();
				calClone.set(Calendar.DAY_OF_MONTH, 1);
				// allow at most 11 months ahead
				if (mCellViews[0][0] != null && calClone.get(Calendar.YEAR) * 12 + calClone.get(Calendar.MONTH) < yearCal.get(Calendar.YEAR) * 12 + yearCal.get(Calendar.MONTH)) {
					// change selected cell off state
					if (mPrevCellLayout != null) {
						mPrevCellLayout.setBackgroundResource(R.drawable.calendar_grid_off);
					}
					mCalendar.add(Calendar.MONTH, 1);
					
					//POP analytic tagging
					SimpleDateFormat formatter = new SimpleDateFormat("MM-yy");
					formatter.setCalendar(mCalendar);
					String date = formatter.format(mCalendar.getTime());
					POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/calendar/" + date);					

					// Same clear, rebuild and populate order as the previous-month handler.
					clearCalendarCells();
					mAdapter.clear();
					buildCalendarMap();
					populateCalendarCells();
				}
			}
		});

		// The grid is built only when the data arrives; until then both arrows do nothing.
		loadPerformances();
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/calendar");

	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadPerformances() {
		// work() fetches every performance from today on for the client id. done() builds the map
		// before the grid, because createCalendarCells ends by populating cells from mCalendarMap.
		// A later onDataLoaded runs this again, and the new grid replaces the old one.
		new BackgroundTask() {

			@Override
			public void work() {
				mItems = DataModelFactory.getAllPerformancesSinceToday(SimpleCalendarActivity.this, getResources().getString(
						R.string.clientId));
			}

			@Override
			public void done() {
				// After a failed fetch no grid is created, so mCellViews keeps its null entries
				// and both arrows stay inert. The loader is hidden in either case.
				if (!this.failed()) {
					buildCalendarMap();
					createCalendarCells();
				}
				mLoader.setVisibility(View.GONE);
			}
		};
	}

	/**
	 * Groups the loaded performances of the displayed month by day of month.
	 */
	private void buildCalendarMap() {
		
		// Cleared first so that days of the previously displayed month don't linger.
		mCalendarMap.clear();
		int count = mItems.size();
		int eDay = 0;
		int lastDay = 0;
		// populateCalendarCells may have hidden the last grid row for a shorter month. Showing it
		// again here, before every populate, lets the next month decide afresh.
		TableRow calRow = (TableRow) findViewById(R.id.tableRow8);
		calRow.setVisibility(View.VISIBLE);
		
		int eventMonth, eventYear, currentMonth, currentYear;
		
		ArrayList<Performance> tempList = new ArrayList<Performance>();
		// Groups consecutive items that share a day, so mItems is expected to be ordered by event
		// time. A day whose items are not adjacent ends up with only its last run in the map,
		// because a later put replaces the earlier cell.
		for (int i = 0; i < count; i++) {

			Performance item = mItems.get(i);
			
			if (null != item.eventTimeFormatted) {
			
				// Items whose time text can't be parsed come back null and are skipped, like items
				// with no time at all.
				Calendar performanceCalendar = DateUtil.convertStringToCalendar(item.eventTimeFormatted, "yyyy-MM-dd hh:mm:ss");

				if (performanceCalendar != null) {
					eDay = performanceCalendar.get(Calendar.DAY_OF_MONTH);
					eventMonth = performanceCalendar.get(Calendar.MONTH);
					eventYear = performanceCalendar.get(Calendar.YEAR);
					currentMonth = mCalendar.get(Calendar.MONTH);
					currentYear = mCalendar.get(Calendar.YEAR);
					if (eventMonth == currentMonth && eventYear == currentYear)
					{
						// lastDay starts at 0, so the first matching item takes the else branch
						// and stores an empty cell under day 0, a key that no grid day looks up.
						if (lastDay == eDay) {
							tempList.add(item);
		
						} else {
							// add event to the map
							SimpleCalendarCell cell = new SimpleCalendarCell();
							cell.getPerformances().addAll(tempList);
							cell.setShowIcon(true);
							cell.setDaynumber(lastDay);
							// Closes the previous day's group under that day before starting a new
							// group with this item.
							mCalendarMap.put(mCalendar.get(Calendar.MONTH) + "" + lastDay, cell);
							// reset list
							tempList = new ArrayList<Performance>();
							tempList.add(item);
						}
						lastDay = eDay;
					}
				}
			}
			// add last event to the map
			if (!tempList.isEmpty()) {
				// This runs after every item, not just once after the loop, so the open group is
				// put again under lastDay each time and the final pass leaves it complete. For
				// example, items on the 3rd, the 3rd and the 5th leave day 3 with two performances
				// and day 5 with one.
				SimpleCalendarCell cc = new SimpleCalendarCell();
				cc.getPerformances().addAll(tempList);
				cc.setShowIcon(true);
				cc.setDaynumber(lastDay);
				mCalendarMap.put(mCalendar.get(Calendar.MONTH) + "" + lastDay, cc);
			}
		}
	}

	private void createCalendarCells() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int[] arrayCellrow = { R.id.tableRow3, R.id.tableRow4, R.id.tableRow5,
				R.id.tableRow6, R.id.tableRow7, R.id.tableRow8 };
		
		TableRow calendarRow;
		// Fills each of the six table rows with seven freshly inflated cells, replacing whatever
		// an earlier load left there. It records them in mCellViews for the clear and populate
		// steps.
		for (int j = 0; j < 6; j++) {
			calendarRow = (TableRow) findViewById(arrayCellrow[j]);
			// You will need this statement in case you changed the current
			// month of the calendar
			calendarRow.setVisibility(View.VISIBLE);
			calendarRow.removeAllViews();
			for (int i = 0; i < 7; i++) {
				// attachToRoot is false so that the row's layout params are applied while addView
				// does the attaching.
				mCellViews[j][i] = inflater.inflate(R.layout.cellsimple, calendarRow, false);
				calendarRow.addView(mCellViews[j][i]);
			}
		}
		// populateCalendarCells works out where the grid starts from the weekday of the 1st, so
		// the day must be set to 1 first.
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		populateCalendarCells();
	}

	/**
	 * Resets all 42 cells to blank text, no dot, no tag and the off background. It dereferences
	 * mCellViews, so it may only run after createCalendarCells.
	 */
	private void clearCalendarCells() {

		if (mPrevCellLayout != null) {
			mPrevCellLayout.setBackgroundResource(R.drawable.calendar_grid_off);
		}
		for (int j = 0; j < 6; j++) {
			for (int i = 0; i < 7; i++) {

				TextView calCellDateTV = (TextView) mCellViews[j][i].findViewById(R.id.date);
				// set default font
				if (null != mDefaultTypeFace) {
					calCellDateTV.setTypeface(mDefaultTypeFace);
				}
				calCellDateTV.setText("");
				// black dot
				ImageView imageView = (ImageView) mCellViews[j][i].findViewById(R.id.imageView1);
				imageView.setBackgroundResource(R.drawable.icontransparent);
				LinearLayout cellLayout = (LinearLayout) mCellViews[j][i].findViewById(R.id.csLinearLayout2);
				cellLayout.setTag(null);
				cellLayout.setBackgroundResource(R.drawable.calendar_grid_off);
			}
		}
	}

	/**
	 * Walks mCalendar across 42 consecutive days, starting at the Sunday on or before the 1st. It
	 * numbers each cell, styles the displayed month's days as active and draws a dot where
	 * mCalendarMap has performances. It also selects today or, in any other month, the 1st. It
	 * expects mCalendar on the 1st of the displayed month and puts it back there at the end.
	 */
	private void populateCalendarCells() {
		
		Intent intent = new Intent();
		intent.setClass(this, EventDetailFragmentActivity.class);
		
		boolean isCurrentMonthCell = false;
		int currentMonth = mCalendar.get(Calendar.MONTH);
		int currentYear = mCalendar.get(Calendar.YEAR);
		
		TextView tv = (TextView) findViewById(R.id.month);
		// set default font
		if (null != mDefaultTypeFace) {
			tv.setTypeface(mDefaultTypeFace);
		}
		tv.setText(MONTH_NAMES[mCalendar.get(Calendar.MONTH)] + "  " + mCalendar.get(Calendar.YEAR));

		// We put mCalendar to the first calendar cell
		int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK) - 1; // In
		// Java,
		// Sunday
		// is 1,
		// Monday
		// is 2,
		// etc
		mCalendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek);

		// By this point mCalendar sits on the grid's first Sunday: if the 1st is a Wednesday,
		// DAY_OF_WEEK is 4, so it moved back 3 days. now is used to find today and to choose the
		// background for days outside the displayed month.
		Calendar now = Calendar.getInstance();
		
		// The grid starts at most six days before the 1st, so the previous month's 1st never
		// appears and the first day-1 cell seen belongs to the displayed month.
		for (int j = 0; j < 6; j++) {
			for (int i = 0; i < 7; i++) {
				// Get a reference to the TextView for the date

				TextView calCellDateTV = (TextView) mCellViews[j][i].findViewById(R.id.date);
				// set default font
				if (null != mDefaultTypeFace) {
					calCellDateTV.setTypeface(mDefaultTypeFace);
				}
				calCellDateTV.setText(String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)));

				LinearLayout cellLayout = (LinearLayout) mCellViews[j][i].findViewById(R.id.csLinearLayout2);

				// isCurrentMonthCell flips at each 1st. It turns on at the displayed month's 1st
				// and off again at the next month's 1st, which 42 cells always reach before any
				// later 1st, so it is true for exactly the displayed month's days.
				if (mCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
					if (false == isCurrentMonthCell) { // isCurrentMonthCell
														// hasn't been set yet
														// to true ==> hasn't
														// changed from false
						isCurrentMonthCell = true;
					} else {
						isCurrentMonthCell = false;
					}
				}
				SimpleCalendarCell cell = null;
				if (isCurrentMonthCell) { // Highlight date in the current month

					try {

						calCellDateTV.setTextAppearance(this, R.style.CalendarDateActiveText);
						int month = mCalendar.get(Calendar.MONTH);
						boolean updateList = false;
						
						// Today's cell gets the highlight and its performances go to the list. In
						// a month that isn't today's, the 1st gets that role instead.
						if (mCalendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
							updateList = true;
                            cellLayout.setBackgroundResource(R.drawable.calendar_grid_on);
                            mPrevCellLayout = (LinearLayout) mCellViews[j][i].findViewById(R.id.csLinearLayout2);
						} else if (mCalendar.get(Calendar.DAY_OF_MONTH) == 1 && now.get(Calendar.MONTH) != mCalendar.get(Calendar.MONTH)) {
                            mPrevCellLayout = (LinearLayout) mCellViews[j][i].findViewById(R.id.csLinearLayout2);
                            cellLayout.setBackgroundResource(R.drawable.calendar_grid_on);
							updateList = true;
						}

						// Built the same way as in buildCalendarMap so that the lookups match.
						String key = month + "" + mCalendar.get(Calendar.DAY_OF_MONTH);
						if (mCalendarMap.containsKey(key)) {
							cell = mCalendarMap.get(key);
							// set view based on bean
							if (updateList) {
								if(null != cell.getPerformances() && cell.getPerformances().size() > 0) {
									mAdapter.setPerformances(cell.getPerformances());
								} else {
									mAdapter.clear();
								}
								
							}

							// black dot
							if (cell.isShowIcon()) {
								ImageView imageView = (ImageView) mCellViews[j][i].findViewById(R.id.imageView1);
								imageView.setBackgroundResource(R.drawable.black_dot);
							}

						}

					} catch (Exception ex) {

						LogIt.e(this,ex.toString());
					}

					// cell is null for days without performances. The click handler then only
					// moves the highlight.
					cellLayout.setTag(cell);
					// Cloned because mCalendar keeps moving through the loop, while the listener
					// needs this cell's own date for its tracked path.
					final Calendar cellDate = (Calendar) mCalendar.clone();
					cellLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View cellView) {
							//POP analytic tagging
							SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yy");
							formatter.setCalendar(cellDate);
							// The path is /calendar/ followed by the clicked day's month, day and
							// two-digit year.
							String date = formatter.format(cellDate.getTime());
							POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/calendar/" + date);					
							// calendar cell
							try {

								SimpleCalendarCell cc = (SimpleCalendarCell) cellView.getTag();

								if (mPrevCellLayout != null) {
									mPrevCellLayout.setBackgroundResource(R.drawable.calendar_grid_off);
								}
								// highlight the selected cell
								mPrevCellLayout = (LinearLayout) cellView.findViewById(R.id.csLinearLayout2);
								LinearLayout cellLayout = (LinearLayout) cellView.findViewById(R.id.csLinearLayout2);
								cellLayout.setBackgroundResource(R.drawable.calendar_grid_on);

								// populate event list
								if (null != cc) {

									// A tagged cell whose performance list is empty clears the
									// adapter.
									if(null != cc.getPerformances() && cc.getPerformances().size() > 0) {
										mAdapter.setPerformances(cc.getPerformances());
									} else {
										mAdapter.clear();
									}
									

								}
								mAdapter.notifyDataSetChanged();
							} catch (Exception ex) {
								LogIt.e(this,ex.toString());
							}
						}
					});
				} else {// Past and future dates are not highlighted
				// A day outside the displayed month gets the plain off background only when it
				// falls in today's month; otherwise it gets the notmonth background.
				if (mCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {	
					cellLayout.setBackgroundResource(R.drawable.calendar_grid_off);
				} else {
					cellLayout.setBackgroundResource(R.drawable.calendar_grid_notmonth);
				}
					// Fires at the first cell of the sixth row when that cell already belongs to
					// the next month. For example, a 30-day month starting on a Sunday fills
					// indexes 0 to 29, so row 5 begins at index 35 with the next month's 6th, and
					// the row is hidden.
					if (j == 5 && i == 0 && mCalendar.get(Calendar.DAY_OF_MONTH) < 7) {
						// hide the last row when it only holds days of the next month
						try {
							TextView ccDate = (TextView) mCellViews[5][0].findViewById(R.id.date);
							// set default font
							if (null != mDefaultTypeFace) {
								ccDate.setTypeface(mDefaultTypeFace);
							}
							// The number parsed back is the day just written to this same cell,
							// which is below 7 on this path, so the test against 25 passes.
							int lastRowFirstDay = Integer.parseInt((ccDate.getText().toString()));
	
							if (lastRowFirstDay < 25) {
								TableRow calRow = (TableRow) findViewById(R.id.tableRow8);
								calRow.setVisibility(View.GONE);
							}
						} catch (Exception ex) {
							LogIt.e(this, ex, ex.getMessage());
						}
	
					} else {
							if (null != mDefaultTypeFace) {
								calCellDateTV.setTypeface(mDefaultTypeFace);
							}
						
	
						calCellDateTV.setTextAppearance(this, R.style.CalendarDateInactiveText);
					}
				}

				mCalendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Brings mCalendar back from 42 days later to the 1st of the displayed month. The arrows,
		// buildCalendarMap and the next populate all rely on this.
		mCalendar.set(currentYear, currentMonth, 1);
	}

	/**
	 * Opens the detail screen for the tapped performance, passing its parent's dataItemId and
	 * /calendar as parentPath.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Performance performance = (Performance) mAdapter.getItem(position);
		String dataitemid = performance.parent.dataItemId;
		Intent intent = new Intent(this, EventDetailFragmentActivity.class);
		intent.putExtra("dataitemid", dataitemid);
		intent.putExtra("parentPath","/calendar");
		startActivity(intent);

	}
	
	/**
	 * Returns the action name tied to loaded productions; onDataLoaded responds by fetching again
	 * and rebuilding the grid.
	 */
	@Override
	public String getDataLoadedAction() {
		return "us.cyrenex.cloudtix.provider.productions.LOADED";
	}
	
	@Override
	public void onDataLoaded() {
		loadPerformances();
	}

	/* 
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.ActionBar.OnNavigationListener#onNavigationItemSelected(int, long)
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 1 of the navigation list switches to the calendar's list screen and clears
		// activities above an existing instance of it. Any other position, including this
		// calendar, does nothing, and the selection is always reported as handled.
		if (itemPosition == 1) {
			//list
			Intent intent = new Intent(this, CalendarListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return true;
	}
	
}
