/*
 * Shows the user's questions in a pull-to-refresh list, mixing rows stored locally with rows
 * loaded from the server. loadData first shows what QuestionManager holds, limited by pageStart,
 * then asks QuestionLoader for rows 1 to 10. loadCallback gets each result as a Message; it
 * updates paging state, then has QuestionManager save the rows. For a first page, the save posts
 * MSG_LOAD_MORE to messageHandler, which re-reads the store and adds the rows to the adapter.
 * pageStart and lastQuestionId are shared by the callback, the handler and onLoadMore.
 */
package com.obdera.jianshe.exam.bank.app.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.util.StringUtil;
import com.obdera.jianshe.exam.bank.faq.adapter.QuestionAdapter;
import com.obdera.jianshe.exam.bank.faq.callback.QuestionHandlerCallback;
import com.obdera.jianshe.exam.bank.faq.entity.Question;
import com.obdera.jianshe.exam.bank.faq.loader.QuestionLoader;
import com.obdera.jianshe.exam.bank.faq.manager.QuestionManager;
import com.obdera.jianshe.exam.bank.faq.view.XListView;
import com.obdera.jianshe99.exam.yijian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends AppBaseActivity implements
		XListView.XListViewListener {

	private TextView titleView;
	private ImageView backButton;

	// 问答列表
	private XListView questionListView;
	// 问答列表数据
	private ArrayList<Question> questions;
	private QuestionAdapter questionAdapter;
	private QuestionLoader questionLoader;
	private QuestionManager questionManager;
	// 请求类型 第一次获取
	private static final int INITIAL_PAGE_SIZE = 10;
	/**
	 * Id of the last row of the first short page; once set, it stops further load-more requests.
	 */
	private String lastQuestionId;
	// 每页请求数据量
	private static final int PAGE_SIZE = 10;
	// 消息
	private static final int MSG_LOAD_MORE = 11;
	// 消息
	private static final int MSG_REFRESH = 12;

	/**
	 * Rows of the server's list loaded so far. It starts at the first page's 10, is the local
	 * read's limit and grows by the size of each load-more page.
	 */
	private int pageStart = INITIAL_PAGE_SIZE;

	/**
	 * The no-argument Handler binds to the thread that creates the activity, so handleMessage runs
	 * there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_MORE:
				// After a save, asks the manager with pageStart + PAGE_SIZE and shows what it
				// returns, the list made visible if the store was empty before.
				ArrayList<Question> lastQuestions = questionManager
						.getQuestions(String.valueOf(pageStart + PAGE_SIZE));
				// When the store was empty at start no adapter exists yet, so the handler builds
				// it from the rows it read.
				if (questionAdapter == null) {
					questions = lastQuestions;
					questionAdapter = new QuestionAdapter(mContext, questions);
					questionListView.setAdapter(questionAdapter);
				} else {
					questionAdapter.addQuestions(lastQuestions);
				}
				questionListView.setVisibility(View.VISIBLE);
				break;
			case MSG_REFRESH:
				break;
			}
		}

	};
	private QuestionHandlerCallback loadCallback;
	{
		// Set in an instance initializer, so the callback exists before any request is started.
		loadCallback = new QuestionHandlerCallback() {

			@Override
			public void handle(Message msg) {
				switch (msg.what) {
				// What codes -2 and 1 both show a network-failure toast; 0 is success, and arg1
				// picks the kind of page.
				case -2:
				case 1:
					Toast.makeText(mContext, "网络异常 提交失败 请稍后重试 ", Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					Bundle data = msg.getData();
					switch (msg.arg1) {
					case 1: // 第一次加载数据
						List<Question> myQuestions = (List<Question>) data
								.getSerializable("myque");
						List<Question> noAnswerQuestions = (List<Question>) data
								.getSerializable("noanswer");
						// Example: 7 rows arrive, so pull-load is turned off and the 7th row's id
						// is kept; a full 10 turns pull-load on.
						if (myQuestions.size() < PAGE_SIZE) {
							questionListView.setPullLoadEnable(false);
							if (!myQuestions.isEmpty()) {
								lastQuestionId = myQuestions.get(
										myQuestions.size() - 1).getQuestionId();
							}
						} else {
							questionListView.setPullLoadEnable(true);
						}
						// 把未回答的问题加到列表中，开启读取新数据的操作
						myQuestions.addAll(noAnswerQuestions);
						// Unanswered questions are added after the user's own, and saving them
						// triggers MSG_LOAD_MORE on messageHandler.
						questionManager.saveQuestions(myQuestions, messageHandler, MSG_LOAD_MORE);
						break;
					case 2: // 刷新
						List<Question> refreshQuestions = (List<Question>) data
								.getSerializable("myque");
						// These rows go straight into the adapter, and pageStart grows by their
						// count, e.g. 10 plus 10 is 20.
						questionAdapter.addQuestions(refreshQuestions);
						pageStart += refreshQuestions.size();
						if (refreshQuestions.size() < PAGE_SIZE) {
							questionListView.setPullLoadEnable(false);
							if (!refreshQuestions.isEmpty()) {
								lastQuestionId = refreshQuestions.get(
										refreshQuestions.size() - 1).getQuestionId();
							}
						} else {
							questionListView.setPullLoadEnable(true);
						}
						// This save is given what code 10, not MSG_LOAD_MORE, and messageHandler
						// has no case for 10.
						questionManager.saveQuestions(refreshQuestions, messageHandler,
								10);
						break;
					case 3: // 页面可见加载未回答的问题数据
						break;
					}
					break;
				}
			}

		};
	}

	// 设置布局
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_setting_message);
	}

	@Override
	protected void initData() {
		super.initData();
		questionManager = new QuestionManager(mContext);
	}

	@Override
	protected void findViews() {
		super.findViews();
		titleView = (TextView) findViewById(R.id.public_title);
		backButton = (ImageView) findViewById(R.id.public_title_left);
		initTitleBar();
		questionListView = (XListView) findViewById(R.id.xv_faq_list);
		questionListView.setPullRefreshEnable(true);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		backButton.setOnClickListener(this);
		questionListView.setXListViewListener(this, R.id.xv_faq_list);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Local rows show before the first network request.
		showLocalQuestions();
		requestQuestions(INITIAL_PAGE_SIZE, null, null);
	}

	/**
	 * 请求数据
	 * 
	 * @param pageFrom
	 *            请求类型
	 * @param startIndex
	 *            开始
	 * @param endIndex
	 *            结束
	 */
	private void requestQuestions(int pageFrom, String startIndex,
			String endIndex) {
		Question question = new Question();
		switch (pageFrom) {
		// A first-page request always asks for rows "1" to "10" and sends no update time.
		case INITIAL_PAGE_SIZE: // 加载第一页数据
			question.setStartIndex("1");
			question.setEndIndex("10");
			question.setCondition("");
			questionLoader = new QuestionLoader(mContext, loadCallback,
					question);
			questionLoader.load();
			break;
		case MSG_LOAD_MORE: // 加载更多数据
			question.setStartIndex(startIndex);
			question.setEndIndex(endIndex);
			question.setCondition("");
			// Load-more requests send the manager's stored update time along with the row range.
			question.setUpdateTime(questionManager.getUpdateTime());
			questionLoader = new QuestionLoader(mContext, loadCallback,
					question);
			questionLoader.load();
			break;
		default:
			break;
		}
	}

	/**
	 * 展示数据
	 */
	private void showLocalQuestions() {
		// 从数据库中查询数据
		questions = questionManager.getQuestions(String.valueOf(pageStart));
		// The store is read with pageStart as the row limit, 10 at start.
		if (questions != null && !questions.isEmpty()) {
			if (questionAdapter == null) {
				questionAdapter = new QuestionAdapter(mContext, questions);
				questionListView.setAdapter(questionAdapter);
			}
		} else {
			// An empty store hides the list until messageHandler makes it visible.
			questionListView.setPullLoadEnable(false);
			questionListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.public_title_left:
			finish();
			break;
		}
	}

	/**
	 * titlebar菜单初始化
	 */
	private void initTitleBar() {
		// titlebar 文字
		titleView.setText("消息");
		titleView.setVisibility(View.VISIBLE);
		// titlebar 左边按钮
		Drawable leftDrawable = getResources().getDrawable(
				R.drawable.setting_titlebar_left_button);
		backButton.setImageDrawable(leftDrawable);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// 刷新操作
		questionListView.stopRefresh();
		// The refresh indicator stops at once; the reload then runs as a new first-page request.
		requestQuestions(INITIAL_PAGE_SIZE, null, null);
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// Load-more asks for the rows after pageStart, such as "11" to "20". It does so only while
		// lastQuestionId is empty, and that id is set once a short page arrives.
		if (StringUtil.isEmpty(lastQuestionId)) {
			requestQuestions(MSG_LOAD_MORE, String.valueOf(pageStart + 1),
					String.valueOf(pageStart + PAGE_SIZE));
		} 
	}
}
