/*
 * Binds order list display items into one of two row layouts, chosen by each item's type, and
 * decides which action buttons each row shows. Both row holders share the adapter's StringBuilder,
 * its click listener and its reminder helper. Row taps report the holder's last bound position to
 * the listener; button taps forward the clicked button, tagged with its row position during
 * binding. Reminder buttons consult the fragment's time map by position: a running countdown shows
 * minutes and seconds and disables the button, otherwise a nonzero reminder time fires a click on
 * it.
 */
package android.alibaba.onetouch.order.list.adapter;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.list.fragment.FragmentOrderList;
import android.alibaba.onetouch.order.list.listener.OnOrderClickListener;
import android.alibaba.onetouch.order.list.presenter.OrderListRemindTime;
import android.alibaba.onetouch.order.list.sdk.pojo.ButtonInfo;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderListDisplayItem;
import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.text.DecimalFormat;

public class AdapterOrderList extends RecyclerViewBaseAdapter<OrderListDisplayItem> {

	/**
	 * Supplies the position-keyed time map that isRemindButton reads to find a row's countdown.
	 */
	private FragmentOrderList mOrderList;
	/**
	 * Created lazily on the first countdown shown, then reused for every later row.
	 */
	private DecimalFormat mDecimalFormat;
	/**
	 * Scratch buffer shared by both holder types and isRemindButton, so every use clears it with
	 * setLength(0) before appending.
	 */
	private StringBuilder mStringBuilder;
	/**
	 * Stays null until setOnOrderClickListener is called; every click path checks it, so taps
	 * before that are ignored.
	 */
	private OnOrderClickListener mOnOrderClickListener;

	public AdapterOrderList(Activity context, FragmentOrderList mOrderList) {
		super(context);
		this.mOrderList = mOrderList;
		// The number formatter is not made here; isRemindButton creates it on demand.
		mStringBuilder = new StringBuilder(40);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder viewHolder;
		switch (viewType) {
		// seller item
		case OrderListDisplayItem.ORDER_LIST_SELLER_TYPE:
			viewHolder = new ItemOrderListCustomerViewHolder(getLayoutInflater().inflate(
					R.layout.item_order_list_seller, parent, false));
			break;
		// partner item
		case OrderListDisplayItem.ORDER_LIST_PARTNER_TYPE:
			viewHolder = new ItemOrderListPartnerViewHolder(getLayoutInflater().inflate(
					R.layout.item_order_list_partner, parent, false));
			break;
		default:
			viewHolder = null;
		}

		return viewHolder;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A null item falls back to the seller layout, so position lookups never fail on missing
		// data.
		return getItem(position) != null ? getItem(position).type : OrderListDisplayItem.ORDER_LIST_SELLER_TYPE;
	}

	/**
	 * Holder for the seller layout: order state, tips, number, route, amount, goods count and the
	 * action button bar.
	 */
	class ItemOrderListCustomerViewHolder extends ViewHolder {
		TextView tv_order_state;
		RelativeLayout tv_order_info;
		TextView tv_order_number_content;
		TextView tv_target_content;
		TextView tv_amount_content;
		Button tv_button_left;
		Button tv_button_right_normal;
		Button tv_button_right;
		RelativeLayout tv_button_view;
		TextView tv_company_name;
		TextView tv_goods_number_content;
		RelativeLayout tv_order_company_view;
		TextView tv_order_tips;
		/**
		 * Position from the most recent bind, reported by onClick because holders are reused
		 * across rows.
		 */
		int tv_position;

		public ItemOrderListCustomerViewHolder(View view) {
			super(view);
		}

		@Override
		protected void createViewHolderAction(View itemView) {
			tv_order_state = (TextView) itemView.findViewById(R.id.tv_order_state);
			tv_order_tips = (TextView) itemView.findViewById(R.id.tv_order_tips);
			tv_order_number_content = (TextView) itemView.findViewById(R.id.tv_order_number_content);
			tv_target_content = (TextView) itemView.findViewById(R.id.tv_target_content);
			tv_amount_content = (TextView) itemView.findViewById(R.id.tv_amount_content);
			tv_goods_number_content = (TextView) itemView.findViewById(R.id.tv_goods_number_content);
			tv_order_info = (RelativeLayout) itemView.findViewById(R.id.tv_order_info);
			tv_order_company_view = (RelativeLayout) itemView.findViewById(R.id.tv_order_company_view);
			tv_button_view = (RelativeLayout)itemView.findViewById(R.id.tv_order_button_view);
			
			// Only the order info block is routed to this holder's onClick here.
			tv_order_info.setOnClickListener(this);

			initButton(itemView);
		}

		@Override
		public void onClick(View v) {
			// Clicks from any view other than the order info or company blocks are dropped.
			if((R.id.tv_order_info != v.getId()) && (R.id.tv_order_company_view != v.getId())) {
				return ;
			}
			if (mOnOrderClickListener != null) {
				mOnOrderClickListener.onItemClicked(v, tv_position);
			}
		}

		/**
		 * All three buttons forward the clicked view itself; the listener can read the row from
		 * the tag that bindViewHolderAction sets.
		 */
		public void initButton(View itemView) {
			tv_button_right = (Button) itemView.findViewById(R.id.tv_button_right);
			tv_button_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					if (mOnOrderClickListener != null) {
						mOnOrderClickListener.OnStatusButtonClick(v);
					}
				}
			});

			tv_button_right_normal = (Button) itemView.findViewById(R.id.tv_button_right_normal);
			tv_button_right_normal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					if (mOnOrderClickListener != null) {
						mOnOrderClickListener.OnStatusButtonClick(v);
					}

				}
			});
			
			tv_button_left = (Button) itemView.findViewById(R.id.tv_button_left);
			tv_button_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnOrderClickListener != null) {
						mOnOrderClickListener.OnStatusButtonClick(v);
					}
				}
			});			
		}

		@Override
		public void bindViewHolderAction(int position) {
			OrderListDisplayItem item = getItem(position);

			// Hides the button bar first, so a recycled row with a null item shows no stale
			// buttons.
			tv_button_view.setVisibility(View.GONE);
			tv_position = position;

			if (item != null) {
				tv_order_state.setText(item.stateName);
				if (!TextUtils.isEmpty(item.tips)) {
					// Tips get a red asterisk prefix rendered through Html.fromHtml; empty or null
					// tips clear the field.
					tv_order_tips.setText(Html.fromHtml("<font color=\"#ff0000\">*</font>" + item.tips));
				} else {
					tv_order_tips.setText("");
				}

				tv_order_number_content.setText(String.valueOf(item.billNumber));

				mStringBuilder.setLength(0);
				// Joins port and country as "port - country"; a null field is appended as the text
				// "null".
				mStringBuilder.append(item.exportPort).append(" - ").append(item.exportTargetCountry);
				tv_target_content.setText(mStringBuilder.toString());

				mStringBuilder.setLength(0);
				// Amount, one space, then currency, as the amount label.
				mStringBuilder.append(item.declarationAmount).append(" ").append(item.currency);
				tv_amount_content.setText(mStringBuilder.toString());

				tv_goods_number_content.setText(String.valueOf(item.productCount));

				// Tags are reset on every bind because the same buttons serve different rows over
				// time.
				tv_button_right_normal.setTag(position);
				tv_button_left.setTag(position);
				tv_button_right.setTag(position);

				loadButtonText(item, position);
			}
		}

		/**
		 * Chooses which buttons appear and in which slot: a shown and strong remind, download or
		 * sign button, checked in that order, takes the emphasized right button; otherwise the
		 * first shown of download, sign, cancel and remind takes the normal right button via
		 * initButtonText.
		 */
		private void loadButtonText(OrderListDisplayItem item, int position) {
			// All three start hidden since the holder may still show a previous row's buttons.
			tv_button_right.setVisibility(View.GONE);
			tv_button_right_normal.setVisibility(View.GONE);
			tv_button_left.setVisibility(View.GONE);

			// Missing button entries are replaced on the item itself with hidden ones, so later
			// reads here and later binds never meet null.
			if (item.remindButton == null) {
				item.remindButton = new ButtonInfo();
				item.remindButton.show = false;
				item.remindButton.strong = false;
			}
			if (item.cancelButton == null) {
				item.cancelButton = new ButtonInfo();
				item.cancelButton.show = false;
				item.cancelButton.strong = false;
			}
			if (item.downloadButton == null) {
				item.downloadButton = new ButtonInfo();
				item.downloadButton.show = false;
				item.downloadButton.strong = false;
			}
			if (item.signButton == null) {
				item.signButton = new ButtonInfo();
				item.signButton.show = false;
				item.signButton.strong = false;
			}
			
			// With nothing to show, the whole bar stays hidden.
			if (!item.remindButton.show && !item.cancelButton.show && !item.downloadButton.show && !item.signButton.show) {
				tv_button_left.setVisibility(View.GONE);
				tv_button_right.setVisibility(View.GONE);
				tv_button_view.setVisibility(View.GONE);
				tv_button_right_normal.setVisibility(View.GONE);
			} else {
				tv_button_view.setVisibility(View.VISIBLE);
				// Re-enables buttons, because isRemindButton may have disabled them during a
				// previous countdown.
				tv_button_left.setEnabled(true);
				tv_button_right.setEnabled(true);
				tv_button_right_normal.setEnabled(true);
				// Strong remind on the right; the left slot takes cancel, else download, else
				// stays hidden.
				if (item.remindButton.show && item.remindButton.strong) {
					tv_button_right.setVisibility(View.VISIBLE);
					tv_button_right.setText(item.remindButton.name);
					isRemindButton(item.remindButton, tv_button_right, item, position);

					if (item.cancelButton.show) {
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.cancelButton.name);
					} else if(item.downloadButton.show) {
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.downloadButton.name);
					} else {
						tv_button_left.setVisibility(View.GONE);
					}
				} else if (item.downloadButton.show && item.downloadButton.strong) {
					tv_button_right.setVisibility(View.VISIBLE);
					tv_button_right.setText(item.downloadButton.name);

					if (item.cancelButton.show) {
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.cancelButton.name);
					} else if(item.remindButton.show){
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.remindButton.name);
						isRemindButton(item.remindButton, tv_button_left, item, position);
					} else {
						tv_button_left.setVisibility(View.GONE);
					}
				} else if (item.signButton.show && item.signButton.strong) {
					tv_button_right.setVisibility(View.VISIBLE);
					tv_button_right.setText(item.signButton.name);

					if (item.cancelButton.show) {
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.cancelButton.name);
					} else if(item.remindButton.show){
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.remindButton.name);
						isRemindButton(item.remindButton, tv_button_left, item, position);
					} else {
						tv_button_left.setVisibility(View.GONE);
					}
				} else if (item.downloadButton.show) {
					initButtonText(item.downloadButton, item.cancelButton, item.remindButton, item.signButton, item, position);
				} else if (item.signButton.show) {
					initButtonText(item.signButton, item.downloadButton, item.cancelButton, item.remindButton, item, position);
				} else if (item.cancelButton.show) {
					initButtonText(item.cancelButton, item.downloadButton, item.remindButton, item.signButton, item, position);
				} else if (item.remindButton.show) {
					initButtonText(item.remindButton, item.downloadButton,item.cancelButton, item.signButton, item, position);
				}				
			}
		}

		/**
		 * Puts buttonRight on the plain right button and the first shown of the three left
		 * candidates, in argument order, on the left. Every caller has already checked
		 * buttonRight.show, so the outer check always passes there. Each placed button passes
		 * through isRemindButton, which acts only when it is the item's own remind button.
		 */
		private void initButtonText(ButtonInfo buttonRight, ButtonInfo buttonLeft, ButtonInfo buttonLeft2, ButtonInfo buttonLeft3, OrderListDisplayItem item, int position) {
			if (buttonRight.show) {
				tv_button_right.setVisibility(View.GONE);
				tv_button_right_normal.setVisibility(View.VISIBLE);
				tv_button_right_normal.setText(buttonRight.name);
				isRemindButton(buttonRight, tv_button_right_normal, item, position);

				if (buttonLeft.show) {
					tv_button_left.setVisibility(View.VISIBLE);
					tv_button_left.setText(buttonLeft.name);
					isRemindButton(buttonLeft, tv_button_left, item, position);
				} else if (buttonLeft2.show) {
					tv_button_left.setVisibility(View.VISIBLE);
					tv_button_left.setText(buttonLeft2.name);
					isRemindButton(buttonLeft2, tv_button_left, item, position);
				} else if (buttonLeft3.show) {
					tv_button_left.setVisibility(View.VISIBLE);
					tv_button_left.setText(buttonLeft3.name);
					isRemindButton(buttonLeft3, tv_button_left, item, position);
				} else {
					tv_button_left.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Holder for the partner layout: like the seller row but with the customer company name, no
	 * goods count, and only remind, cancel and download buttons.
	 */
	class ItemOrderListPartnerViewHolder extends ViewHolder {
		TextView tv_order_state;
		TextView tv_order_tips;
		RelativeLayout tv_order_info;
		TextView tv_order_number_content;
		TextView tv_company_name;
		TextView tv_target_content;
		TextView tv_amount_content;
		Button tv_button_left;
		Button tv_button_right_normal;
		Button tv_button_right;
		RelativeLayout tv_button_view;
		RelativeLayout tv_order_company_view;		
		/**
		 * Position from the latest bind, reported when either clickable block is tapped.
		 */
		int tv_position;

		public ItemOrderListPartnerViewHolder(View view) {
			super(view);
		}

		@Override
		protected void createViewHolderAction(View itemView) {
			tv_order_state = (TextView) itemView.findViewById(R.id.tv_order_state);
			
			tv_order_tips = (TextView) itemView.findViewById(R.id.tv_order_tips);
			tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);
			tv_order_number_content = (TextView) itemView.findViewById(R.id.tv_order_number_content);
			tv_target_content = (TextView) itemView.findViewById(R.id.tv_target_content);
			tv_amount_content = (TextView) itemView.findViewById(R.id.tv_amount_content);
			tv_order_info = (RelativeLayout) itemView.findViewById(R.id.tv_order_info);
			tv_order_company_view = (RelativeLayout) itemView.findViewById(R.id.tv_order_company_view);
			tv_button_view = (RelativeLayout)itemView.findViewById(R.id.tv_order_button_view);
			
			tv_order_info.setOnClickListener(this);
			// Unlike the seller holder, both the order info and company blocks report row taps
			// here.
			tv_order_company_view.setOnClickListener(this);

			initButton(itemView);
		}

		@Override
		public void onClick(View v) {
			if((R.id.tv_order_info != v.getId()) && (R.id.tv_order_company_view != v.getId())) {
				return ;
			}
			if (mOnOrderClickListener != null) {
				mOnOrderClickListener.onItemClicked(v, tv_position);
			}
		}

		/**
		 * Same wiring as the seller holder: each button passes the clicked view, tagged with its
		 * row, to the listener.
		 */
		public void initButton(View itemView) {
			tv_button_right = (Button) itemView.findViewById(R.id.tv_button_right);
			tv_button_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					if (mOnOrderClickListener != null) {
						mOnOrderClickListener.OnStatusButtonClick(v);
					}
				}
			});

			tv_button_right_normal = (Button) itemView.findViewById(R.id.tv_button_right_normal);
			tv_button_right_normal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					if (mOnOrderClickListener != null) {
						mOnOrderClickListener.OnStatusButtonClick(v);
					}
				}
			});

			tv_button_left = (Button) itemView.findViewById(R.id.tv_button_left);
			tv_button_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnOrderClickListener != null) {
						mOnOrderClickListener.OnStatusButtonClick(v);
					}
				}
			});	
		}

		@Override
		public void bindViewHolderAction(int position) {
			OrderListDisplayItem item = getItem(position);
			
			// Hides the bar up front so a null item leaves no buttons from the previous row.
			tv_button_view.setVisibility(View.GONE);
			tv_position = position;

			if (item != null) {
				tv_order_state.setText(item.stateName);
				if (!TextUtils.isEmpty(item.tips)) {
					tv_order_tips.setText(Html.fromHtml("<font color=\"#ff0000\">*</font>" + item.tips));
				} else {
					tv_order_tips.setText("");
				}

				tv_company_name.setText(item.customerCompanyName);
				tv_order_number_content.setText(String.valueOf(item.billNumber));

				mStringBuilder.setLength(0);
				mStringBuilder.append(item.exportPort).append(" - ").append(item.exportTargetCountry);
				tv_target_content.setText(mStringBuilder.toString());

				mStringBuilder.setLength(0);
				mStringBuilder.append(item.declarationAmount).append(" ").append(item.currency);
				tv_amount_content.setText(mStringBuilder.toString());

				tv_button_right_normal.setTag(position);
				tv_button_left.setTag(position);
				tv_button_right.setTag(position);

				loadButtonText(item, position);
			}
		}

		/**
		 * Same slot rules as the seller holder minus the sign button, and the non-strong fallback
		 * order differs: cancel, then download, then remind on the normal right button.
		 */
		private void loadButtonText(OrderListDisplayItem item, int position) {
			tv_button_right.setVisibility(View.GONE);
			tv_button_right_normal.setVisibility(View.GONE);
			tv_button_left.setVisibility(View.GONE);

			// Null entries are filled on the item so later checks can read show and strong
			// directly.
			if (item.remindButton == null) {
				item.remindButton = new ButtonInfo();
				item.remindButton.show = false;
				item.remindButton.strong = false;
			}
			if (item.cancelButton == null) {
				item.cancelButton = new ButtonInfo();
				item.cancelButton.show = false;
				item.cancelButton.strong = false;
			}
			if (item.downloadButton == null) {
				item.downloadButton = new ButtonInfo();
				item.downloadButton.show = false;
				item.downloadButton.strong = false;
			}

			if (!item.remindButton.show && !item.cancelButton.show && !item.downloadButton.show) {
				tv_button_left.setVisibility(View.GONE);
				tv_button_right.setVisibility(View.GONE);
				tv_button_view.setVisibility(View.GONE);
				tv_button_right_normal.setVisibility(View.GONE);
			} else {
				tv_button_view.setVisibility(View.VISIBLE);
				tv_button_left.setEnabled(true);
				tv_button_right.setEnabled(true);
				tv_button_right_normal.setEnabled(true);
				// Strong remind on the right with cancel, else download, on the left.
				if (item.remindButton.show && item.remindButton.strong) {
					tv_button_right.setVisibility(View.VISIBLE);
					tv_button_right.setText(item.remindButton.name);
					isRemindButton(item.remindButton, tv_button_right, item, position);

					if (item.cancelButton.show) {
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.cancelButton.name);
					} else if(item.downloadButton.show) {
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.downloadButton.name);
					} else {
						tv_button_left.setVisibility(View.GONE);
					}
				} else if (item.downloadButton.show && item.downloadButton.strong) {
					tv_button_right.setVisibility(View.VISIBLE);
					tv_button_right.setText(item.downloadButton.name);

					if (item.cancelButton.show) {
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.cancelButton.name);
					} else if(item.remindButton.show){
						tv_button_left.setVisibility(View.VISIBLE);
						tv_button_left.setText(item.remindButton.name);
						isRemindButton(item.remindButton, tv_button_left, item, position);
					} else {
						tv_button_left.setVisibility(View.GONE);
					}
				} else if (item.cancelButton.show) {
					initButtonText(item.cancelButton, item.downloadButton, item.remindButton, item, position);
				} else if (item.downloadButton.show) {
					initButtonText(item.downloadButton, item.cancelButton, item.remindButton, item, position);
				} else if (item.remindButton.show) {
					initButtonText(item.remindButton, item.downloadButton, item.cancelButton, item, position);
				}
			}
		}

		/**
		 * Two-candidate form of the seller holder's initButtonText: the right button is plain, and
		 * the left takes the first shown of the other two.
		 */
		private void initButtonText(ButtonInfo buttonRight, ButtonInfo buttonLeft, ButtonInfo buttonLeft2, OrderListDisplayItem item, int position) {
			if (buttonRight.show) {
				tv_button_right.setVisibility(View.GONE);
				tv_button_right_normal.setVisibility(View.VISIBLE);
				tv_button_right_normal.setText(buttonRight.name);
				isRemindButton(buttonRight, tv_button_right_normal, item, position);

				if (buttonLeft.show) {
					tv_button_left.setVisibility(View.VISIBLE);
					tv_button_left.setText(buttonLeft.name);
					isRemindButton(buttonLeft, tv_button_left, item, position);
				} else if (buttonLeft2.show) {
					tv_button_left.setVisibility(View.VISIBLE);
					tv_button_left.setText(buttonLeft2.name);
					isRemindButton(buttonLeft2, tv_button_left, item, position);
				} else {
					tv_button_left.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Acts only when the given ButtonInfo is the same object as the item's remind button, compared
	 * by reference, so the other buttons pass through unchanged. With a running countdown for this
	 * position it shows the remaining time and disables the button; without one, a reminder time
	 * other than empty or "0" triggers a click that reaches OnStatusButtonClick.
	 */
	void isRemindButton(ButtonInfo remindButton, Button button,	OrderListDisplayItem item,int position) {
		if (remindButton == item.remindButton) {
			// The time map is keyed by adapter position, so it lines up with rows only while
			// positions match the fragment's entries.
			OrderListRemindTime remindTime = mOrderList.getTimeMap().get(position);
			if (remindTime != null && remindTime.getDownTimer() != null) {
				if (mDecimalFormat == null) {
					// Pads to two digits, for example 5 becomes "05"; values over 99 print in
					// full.
					mDecimalFormat = new DecimalFormat("00");
				}
				DecimalFormat format = mDecimalFormat;
				// 格式化每分钟秒数
				long minute = remindTime.getTime() / 60000L;
				// Example: 125000 ms gives minute 2 and second 5, shown as 02'05".
				long second = (remindTime.getTime() % 60000L) / 1000L;

				mStringBuilder.setLength(0);
				mStringBuilder.append(format.format(minute)).append("'").append(format.format(second)).append("\"");
				button.setText(mStringBuilder.toString());
				// Hands the button to the countdown entry and disables it until binding re-enables
				// it.
				remindTime.setButton(button);
				button.setEnabled(false);
			} else if(!TextUtils.isEmpty(item.remindTime) && !item.remindTime.equals("0")){
				// Fires the button's own listener, so the listener gets this button with its row
				// tag set.
				button.performClick();
			}
		}
	}
		
	/**
	 * Must be set before row or button taps reach any handler.
	 */
	public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
		this.mOnOrderClickListener = onOrderClickListener;
	}
}
